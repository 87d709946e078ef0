// Test-only stand-in for the device's EGL context, whose real class builds a native GL binding
// that exists only on a device. EGL10 makes one for EGL_NO_CONTEXT; it has no GL.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long context) {
        mEGLContext = context;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
