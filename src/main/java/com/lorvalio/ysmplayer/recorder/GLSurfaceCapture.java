/*
 * Captures single frames from a camera SurfaceTexture on its own worker thread, which has a
 * private EGL context and an offscreen pbuffer. setSurfaceTexture supplies the texture, texture
 * ids, shared context and size, and allocates the read buffer, so it must come before start().
 * run() then builds the surface and renderer and waits on mWaitingObject. Each takePicture()
 * raises a request flag and wakes it to draw, read pixels into snapshotBuffer and hand them to the
 * listener. stop() clears the running flag under the same lock and wakes the thread, which then
 * releases its EGL objects.
 */
package com.lorvalio.ysmplayer.recorder;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

import com.lorvalio.ysmplayer.IFlySnapshotListener;

import java.nio.ByteBuffer;

public class GLSurfaceCapture implements Runnable {
	
	private static String TAG = GLSurfaceCapture.class.getName();
		
	private int inputWidth, inputHeight;
	private int[] mTextureIds;
	private EGLContext mSharedEglContext;
	private SurfaceTexture mSurfaceTexture;
	private CodecInputSurface mInputSurface;
	private CameraSurfaceRender mTextureRender;
	// Snapshot related
	protected IFlySnapshotListener snapshotListener = null;
	/**
	 * Holds 4 bytes (RGBA) per pixel, so 640x480 needs 1,228,800 bytes; the same buffer is cleared
	 * and refilled by every capture.
	 */
	protected ByteBuffer snapshotBuffer;
	/**
	 * Set only by takePicture under the lock, it lets the worker tell a real request from a wait
	 * timeout or a stop wakeup.
	 */
	private boolean mCaptureRequestAvailable;
	private Object mWaitingObject = new Object();
	private Bitmap maskBitmap;
	protected boolean captureRunning = false;

	public void setSurfaceTexture(SurfaceTexture surfaceTexture, int[] textureIds, EGLContext eglContext, int width, int height) {
		mSurfaceTexture = surfaceTexture;
		mTextureIds = textureIds;
		mSharedEglContext = eglContext;
		inputWidth = width;
		inputHeight = height;
		// Allocate the buffer
		snapshotBuffer = ByteBuffer.allocateDirect(inputWidth*inputHeight*4);
	}

	/**
	 * Runs on the worker thread because makeCurrent binds the EGL context to the calling thread,
	 * and the later drawFrame and glReadPixels calls need it current there.
	 */
	private void prepareSurface(int width, int height) {
		mInputSurface = new CodecInputSurface(mSharedEglContext, width, height);
		mInputSurface.makeCurrent();
		mTextureRender = new CameraSurfaceRender(true);
		mTextureRender.surfaceCreated(maskBitmap, inputWidth, inputHeight);
	}

	private void releaseSurface() {
		if (mInputSurface != null) {
			mInputSurface.release();
			mInputSurface = null;
		}
		mTextureRender = null;
	}

	/**
	 * Set a listener to get the snapshot.
	 */
	public void setSnapshotListener(IFlySnapshotListener listener) {
		this.snapshotListener = listener;
	}

	/**
	 * If the renderer already exists the new mask is pushed to it; otherwise it is kept for
	 * prepareSurface.
	 */
	public void setMaskBitmap(Bitmap bitmap) {
		this.maskBitmap = bitmap;
		if (mTextureRender != null) {
			mTextureRender.resetMaskBitmap(maskBitmap);
		}
	}

	/**
	 * Start the work thread
	 */
	public boolean start() {
		// Returns true in both branches; a second call only logs a warning.
		if (captureRunning) {
			Log.w(TAG, "Thread already started.");
		} else {
			captureRunning = true;
			new Thread(this).start();
			Log.i(TAG, "Start thread success.");
		}
		return true;
	}
	
	/**
	 * Stop the work thread
	 */
	public void stop() {
		// Notifying under the lock wakes a waiting worker, which then sees captureRunning false
		// and leaves its loop; stop() returns without waiting for that.
		if (captureRunning) {
			try {
				synchronized (mWaitingObject) {
					captureRunning = false;
					mWaitingObject.notify();
				}
			} catch (Exception e) {
			}
		}
	}
	
	public boolean isCaptureRunning() {
		return captureRunning;
	}
	
	@Override
	public void run() {
		// If setup throws, clearing the flag skips the loop, so the thread goes straight to
		// releaseSurface.
		try {
			prepareSurface(inputWidth, inputHeight);
		} catch (Exception e) {
			e.printStackTrace();
			captureRunning = false;
		}
		while (captureRunning) {
			synchronized (mWaitingObject) {
				try {
					// Rechecked under the lock so a stop() that ran before the worker got here
					// ends the loop instead of costing a 60 s wait.
					if (!captureRunning) {
						break;
					}
					// TODO 1min to wait a frame, too long?
					mWaitingObject.wait(60000L);
					// After stop() the flag is false too, so continue returns to the while test,
					// which then exits.
					if (!mCaptureRequestAvailable) {
						Log.i(TAG, "Trame wait timed out");
						continue;
					}
				} catch (InterruptedException e) {
				}
				// Do the real capture action
				Log.i(TAG, "Before draw to capture.");
				try {
					mTextureRender.drawFrame(mSurfaceTexture, mTextureIds);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				} finally {
					// Cleared even when drawFrame throws, so a failed frame is not drawn again
					// without a new request.
					mCaptureRequestAvailable = false;
				}
				long begin = System.currentTimeMillis();
				snapshotBuffer.clear();
				// Reads the pbuffer made current in prepareSurface, with GL rows starting at the
				// bottom-left; the size matches the buffer allocated in setSurfaceTexture.
				GLES20.glReadPixels(0, 0, inputWidth, inputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, snapshotBuffer);
				Log.i(TAG, "glReadPixels used: " + (System.currentTimeMillis()-begin));
				// Return image buffer using callback
				if (snapshotListener != null) {
					// Called on the worker thread while it still holds mWaitingObject, so
					// takePicture and stop block until the callback returns.
					snapshotListener.onImageArrived(snapshotBuffer, inputWidth, inputHeight);
				}
			}
		}
		captureRunning = false;
		mCaptureRequestAvailable = false;
		releaseSurface();
		Log.i(TAG, "Capture thread stopped.");
	}

	/**
	 * Ignored unless running with a listener; several calls before the worker wakes collapse into
	 * one capture.
	 */
	public void takePicture() {
		synchronized (mWaitingObject) {
			if (captureRunning && snapshotListener != null) {
				mCaptureRequestAvailable = true;
				mWaitingObject.notify();
			}
		}
	}
	
	private static class CodecInputSurface {
	    private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
	    private EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
	    private EGLSurface mEglPBSurface = EGL14.EGL_NO_SURFACE;
	    
	    private int surfaceWidth, surfaceHeight;
	    
	    public CodecInputSurface(EGLContext eglContext, int width, int height) {
	    	surfaceWidth = width;
	    	surfaceHeight = height;
	        // Destroys whatever EGL objects were already created before rethrowing.
	        try {
	            eglSetup(eglContext);
	        } catch (RuntimeException e) {
	            release();
	            throw e;
	        }
	    }
	    
	    private void eglSetup(EGLContext eglContext) {
	        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
	        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
	            throw new RuntimeException("unable to get EGL14 display");
	        }
	        int[] version = new int[2];
	        if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
	            throw new RuntimeException("unable to initialize EGL14");
	        }
	
	        // Configure EGL for pbuffer and OpenGL ES 2.0, RGBA8888
	        int[] attribList = {
	                EGL14.EGL_RED_SIZE, 8,
	                EGL14.EGL_GREEN_SIZE, 8,
	                EGL14.EGL_BLUE_SIZE, 8,
	                EGL14.EGL_ALPHA_SIZE, 8,
	                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
	                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
	                EGL14.EGL_NONE
	        };
	        EGLConfig[] configs = new EGLConfig[1];
	        int[] numConfigs = new int[1];
	
	        // Requests at most one config matching RGBA8888, pbuffer and ES 2.0.
	        EGL14.eglChooseConfig(mEGLDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0);
	        checkEglError("eglCreateContext RGB888+recordable ES2");
	
	        // Configure context for OpenGL ES 2.0.
	        int[] attrib_list = {
	                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
	                EGL14.EGL_NONE
	        };
	        // A null context gives an unshared context; otherwise the new context shares objects
	        // such as the camera textures with the given one.
	        EGLContext context = (eglContext == null) ? EGL14.EGL_NO_CONTEXT : eglContext;
	        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, configs[0], context, attrib_list, 0);
	        checkEglError("eglCreateContext");
	
	        // Create a pbuffer surface to render in.
	        int[] attribListPbuffer = {
	                EGL14.EGL_WIDTH, surfaceWidth,
	                EGL14.EGL_HEIGHT, surfaceHeight,
	                EGL14.EGL_NONE
	        };
	        mEglPBSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, configs[0], attribListPbuffer, 0);
	        checkEglError("eglCreatePbufferSurface");
	    }
	
	    /**
	     * Unbinds before destroying, then resets the handles so a second call does nothing.
	     */
	    public void release() {
	        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
	            EGL14.eglMakeCurrent(mEGLDisplay,
	                    EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
	                    EGL14.EGL_NO_CONTEXT);
	            EGL14.eglDestroySurface(mEGLDisplay, mEglPBSurface);
	            EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
	            EGL14.eglReleaseThread();
	            EGL14.eglTerminate(mEGLDisplay);
	        }
	
	        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
	        mEGLContext = EGL14.EGL_NO_CONTEXT;
	        mEglPBSurface = EGL14.EGL_NO_SURFACE;
	    }
	
	    public void makeCurrent() {
	        EGL14.eglMakeCurrent(mEGLDisplay, mEglPBSurface, mEglPBSurface, mEGLContext);
	        checkEglError("eglMakeCurrent");
	    }
	
	    /**
	     * Checks for EGL errors.  Throws an exception if one is found.
	     */
	    private void checkEglError(String msg) {
	        int error;
	        // eglGetError reports and clears the last error raised on this thread.
	        if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
	            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
	        }
	    }
	}

}
