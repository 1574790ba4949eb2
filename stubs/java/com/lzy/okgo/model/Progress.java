/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served): upload progress of a request body.
 */
package com.lzy.okgo.model;

/**
 * Only fraction; OkGo 3.x's Progress also carries sizes and speed.
 */
public class Progress {
    /** Bytes written so far divided by the body length, 0..1. */
    public float fraction;

    public Progress(float fraction) {
        this.fraction = fraction;
    }
}
