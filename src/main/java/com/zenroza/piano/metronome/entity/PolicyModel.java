/*
 * Fields for the policy reply: code, and obj holding privContent.
 */
package com.zenroza.piano.metronome.entity;

/**
 * Answer of api/getPolicy.
 */
public class PolicyModel {
    public int code;
    public Obj obj;

    public static class Obj {
        public String privContent;
    }
}
