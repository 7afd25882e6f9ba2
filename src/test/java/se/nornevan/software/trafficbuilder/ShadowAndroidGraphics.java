package se.nornevan.software.trafficbuilder;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import se.nornevan.software.trafficbuilder.standin.gl.DeviceEgl;

/**
 * Robolectric shadow that puts the device's EGL stand-in (stubs/, DeviceEgl) where libGDX's Android
 * backend asks EGL for OpenGL ES 2: Robolectric loads javax.microedition.khronos.egl outside its
 * sandbox, so the platform's EGL itself cannot be shadowed. Needs the backend instrumented
 * (instrumentedPackages = "com.badlogic.gdx.backends.android").
 */
@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    /** The same questions as AndroidGraphics.checkGL20, put to the stand-in. */
    @Implementation
    protected boolean checkGL20() {
        DeviceEgl egl = new DeviceEgl();
        EGLDisplay display = egl.eglGetDisplay(DeviceEgl.DEFAULT_DISPLAY);
        egl.eglInitialize(display, new int[2]);
        int[] configAttribs = {EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, DeviceEgl.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[10];
        int[] numConfig = new int[1];
        egl.eglChooseConfig(display, configAttribs, configs, 10, numConfig);
        egl.eglTerminate(display);
        return numConfig[0] > 0;
    }
}
