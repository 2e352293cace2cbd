/*
 * Queries the MediaStore for images, videos and audio on a background thread and turns each usable
 * row into a MediaModel. Rows are dropped when the file is missing, when a folder filter does not
 * exactly match the file's parent directory, when the size falls outside minSize to maxSize (where
 * maxSize -1 means no upper limit), and, for video and audio, when the duration is one second or
 * less. Results are sorted by modification date, newest first, and handed to the callback on the
 * main looper. The same shared helpers build the mime-type selection and format sizes and
 * durations for every query.
 */
package app.picker.util

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.util.Size

import androidx.exifinterface.media.ExifInterface

import com.doris.media.picker.model.MediaMimeType
import com.doris.media.picker.model.MediaModel

import java.io.File
import java.math.BigDecimal
import java.util.Locale

import kotlin.concurrent.thread

/**
 * 媒体工具类
 */
object MediaUtils {
    /**
     * 查询图片(线程回调)
     * @param context 上下文
     * @param mimeTyp 媒体类型与后缀文件格式
     * @param minSize 最小文件大小
     * @param maxSize 最大文件大小
     * @param folder 需要过滤的目录
     * @param callback 回调
     */
    @JvmStatic
    fun queryImage(context: Context?, mimeTyp: ArrayList<String>, minSize: Int, maxSize: Int, folder: String, callback: ((items: ArrayList<MediaModel>) -> Unit)) {
        // A null context returns before any thread starts, so the callback is never called.
        if (context == null) return
        // Filling an empty list with defaults modifies the caller's list in place and guarantees
        // at least one placeholder for buildMimeSelection.
        if (mimeTyp.isEmpty()) mimeTyp.addAll(MediaMimeType.IMAGE_DEFAULT)
        thread {
            val images = ArrayList<MediaModel>()
            val projections: Array<String> = arrayOf(MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT)
            // Each mime type fills one "?" in the selection, so the selection arguments below must
            // be the same list in the same order.
            val selection = if (mimeTyp.isEmpty()) null else buildMimeSelection(mimeTyp)
            context.contentResolver
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections, selection, mimeTyp.toTypedArray(), "${MediaStore.Images.Media.DATE_MODIFIED} desc")
                ?.run {
                    while (moveToNext()) {
                        val path = getString(getColumnIndex(MediaStore.Files.FileColumns.DATA))
                        val file = File(path)
                        if (!file.exists()) continue
                        //根据folder过滤
                        if (folder.isNotEmpty() && folder != file.parent) continue
                        //根据大小过滤
                        val size = getLong(getColumnIndex(MediaStore.Files.FileColumns.SIZE))
                        if (size < minSize) continue
                        if (maxSize != -1 && size > maxSize) continue
                        val item = MediaModel()
                        item.path = path
                        item.name = file.name
                        item.size = size
                        item.sizeTransform = formatSize(size)
                        var width = getInt(getColumnIndex(MediaStore.Images.Media.WIDTH))
                        var height = getInt(getColumnIndex(MediaStore.Images.Media.HEIGHT))
                        //尝试另一种方式获取图片宽高,原因:标准媒体库的宽高可能为0
                        if (width == 0 || height == 0) {
                            val imageSize = getImageSize(path)
                            width = imageSize.width
                            height = imageSize.height
                        }
                        item.width = width
                        item.height = height
                        item.lastModifed = file.lastModified()
                        images.add(item)
                    }
                    //关闭游标
                    use { _ -> }
                    // The list is built on the worker thread but delivered on the main looper, so
                    // the callback may touch views.
                    Handler(Looper.getMainLooper()).post {
                        callback.invoke(images)
                    }
                }
        }
    }

    /**
     * 获取图片宽高
     */
    @JvmStatic
    fun getImageSize(path: String): Size {
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // pixels, and EXIF orientation then decides the order of the two values.
        return try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            val exif = ExifInterface(path)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_NORMAL -> Size(options.outWidth, options.outHeight)
                // Rotations of 90 or 270 degrees swap the sides, so a 4000x3000 sensor image
                // tagged ROTATE_90 is reported as 3000x4000.
                ExifInterface.ORIENTATION_ROTATE_90,
                ExifInterface.ORIENTATION_ROTATE_270 -> Size(options.outHeight, options.outWidth)
                else -> Size(options.outWidth, options.outHeight)
            }
        } catch (e: Exception) {
            logError("获取图片大小异常")
            // Any failure yields 0x0, which callers store as the item's width and height.
            Size(0, 0)
        }
    }

    /**
     * 查询视频(线程回调)
     */
    @JvmStatic
    fun queryVideo(context: Context?, mimeTyp: ArrayList<String>, minSize: Int, maxSize: Int, folder: String, callback: ((items: ArrayList<MediaModel>) -> Unit)) {
        if (context == null) return
        // Unlike images, videos also need a duration column, which feeds both the one-second
        // filter and the formatted label.
        if (mimeTyp.isEmpty()) mimeTyp.addAll(MediaMimeType.VIDEO_DEFAULT)
        thread {
            val videos = ArrayList<MediaModel>()
            val projections: Array<String> = arrayOf(MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DURATION)
            val selection = if (mimeTyp.isEmpty()) null else buildMimeSelection(mimeTyp)
            context.contentResolver
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projections, selection, mimeTyp.toTypedArray(), "${MediaStore.Images.Media.DATE_MODIFIED} desc")
                ?.run {
                    while (moveToNext()) {
                        val path = getString(getColumnIndex(MediaStore.Files.FileColumns.DATA))
                        val file = File(path)
                        if (!file.exists()) continue
                        //根据folder过滤
                        if (folder.isNotEmpty() && folder != file.parent) continue
                        //根据大小过滤
                        val size = getLong(getColumnIndex(MediaStore.Files.FileColumns.SIZE))
                        if (size < minSize) continue
                        if (maxSize != -1 && size > maxSize) continue
                        val duration = getLong(getColumnIndex(MediaStore.Video.Media.DURATION))
                        // Clips of 1000 ms or less are skipped, so very short media never reaches
                        // the picker.
                        if (duration <= 1000) continue
                        val item = MediaModel()
                        item.path = path
                        item.name = file.name
                        item.size = size
                        item.sizeTransform = formatSize(size)
                        item.duration = duration
                        item.durationTransform = formatDuration(duration)
                        item.width = getInt(getColumnIndex(MediaStore.Video.Media.WIDTH))
                        item.height = getInt(getColumnIndex(MediaStore.Video.Media.HEIGHT))
                        item.lastModifed = file.lastModified()
                        // Type 2 is the value MediaSelectAdapter checks to show a duration label
                        // on video cells.
                        item.type = 2
                        videos.add(item)
                    }
                    //关闭游标
                    use { _ -> }
                    Handler(Looper.getMainLooper()).post {
                        callback.invoke(videos)
                    }
                }
        }
    }

    /**
     * 查询音频(线程回调)
     */
    @JvmStatic
    fun queryAudio(context: Context?, mimeTyp: ArrayList<String>, minSize: Int, maxSize: Int, folder: String, callback: ((items: ArrayList<MediaModel>) -> Unit)) {
        if (context == null) return
        if (mimeTyp.isEmpty()) mimeTyp.addAll(MediaMimeType.AUDIO_DEFAULT)
        thread {
            val audios = ArrayList<MediaModel>()
            // Audio rows have no width or height, so only path, size and duration are read.
            val projections: Array<String> = arrayOf(MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE, MediaStore.Video.Media.DURATION)
            val selection = if (mimeTyp.isEmpty()) null else buildMimeSelection(mimeTyp)
            context.contentResolver
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projections, selection, mimeTyp.toTypedArray(), "${MediaStore.Audio.Media.DATE_MODIFIED} desc")
                ?.run {
                    while (moveToNext()) {
                        val path = getString(getColumnIndex(MediaStore.Files.FileColumns.DATA))
                        val file = File(path)
                        if (!file.exists()) continue
                        //根据folder过滤
                        if (folder.isNotEmpty() && folder != file.parent) continue
                        //根据大小过滤
                        val size = getLong(getColumnIndex(MediaStore.Files.FileColumns.SIZE))
                        if (size < minSize) continue
                        if (maxSize != -1 && size > maxSize) continue
                        val duration = getLong(getColumnIndex(MediaStore.Video.Media.DURATION))
                        if (duration <= 1000) continue
                        val item = MediaModel()
                        item.path = path
                        item.name = file.name
                        item.size = size
                        item.sizeTransform = formatSize(size)
                        item.duration = duration
                        item.durationTransform = formatDuration(duration)
                        item.lastModifed = file.lastModified()
                        // Type 3 makes MediaSelectAdapter show the audio icon and, when
                        // configured, a tinted thumbnail.
                        item.type = 3
                        audios.add(item)
                    }
                    //关闭游标
                    use { _ -> }
                    Handler(Looper.getMainLooper()).post {
                        callback.invoke(audios)
                    }
                }
        }
    }

    /**
     * 构建MimeType选择器
     */
    private fun buildMimeSelection(mimeTypes: ArrayList<String>): String {
        // One "mime_type=?" term is written per entry, joined with "or"; three types give
        // "mime_type=? or mime_type=? or mime_type=?".
        val selection = StringBuffer(MediaStore.Files.FileColumns.MIME_TYPE)
        for (i in 0 until mimeTypes.size - 1) {
            selection.append("=? or ").append(MediaStore.Files.FileColumns.MIME_TYPE)
        }
        selection.append("=?")
        return selection.toString()
    }

    /**
     * 格式化 MediaStore.Video.Media.DURATION 类数据,返回时分时长
     * @param duration 媒体时长(毫秒级)
     * @return time (mm:ss 或 hh:mm:ss)
     */
    @JvmStatic
    fun formatDuration(duration: Long): String {
        val time = duration / 1000
        val minute = time / 60
        // Up to one hour the result is mm:ss; longer durations add hours, so 3,725,000 ms gives
        // time 3725 and minute 62, which formats as "01:02:05".
        return if (duration <= 60 * 60 * 1000) {
            String.format(Locale.CHINA, "%02d:%02d", minute, time % 60)
        } else {
            String.format(Locale.CHINA, "%02d:%02d:%02d", minute / 60, minute % 60, time % 60)
        }
    }

    @JvmStatic
    fun formatSize(size: Long): String {
        return when {
            size <= 0 -> {
                "0B"
            }
            size < 1024 -> {
                "${size}B"
            }
            size < 1024 * 1024 -> {
                "${BigDecimal(size.toDouble() / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()}KB"
            }
            // 1024 * 1024 * 1024 is 1,073,741,824 and still fits in an Int, so this comparison is
            // exact.
            size < 1024 * 1024 * 1024 -> {
                "${BigDecimal(size.toDouble() / (1024 * 1024)).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()}MB"
            }
            else -> {
                "${BigDecimal(size.toDouble() / (1024 * 1024 * 1024)).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()}GB"
            }
        }
    }

    private fun logError(content: String) {
        // Messages are written at debug level under the "MediaUtils" tag.
        Log.d("MediaUtils", content)
    }
}
