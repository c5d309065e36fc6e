/*
 * Chooses between still photo and video capture in FotoInCamera.open and setMode.
 */
package com.fentatix.camera.capture.logic;

public enum  CameraMode {
    Photo,
    Video
}
