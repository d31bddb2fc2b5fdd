/*
 * Single-method callback that receives an integer volume value.
 */
package com.me.filestar.listener;

public interface VolumeListener {
    void onChange(int volume);
}
