/*
 * Loads bitmaps into ImageViews off the UI thread and keeps weak references to them, keyed by url
 * plus a suffix naming the requested variant. On a cache miss, a displayImage overload pushes an
 * ImageRef on a stack and, after a 500 ms debounce, the single loader thread pops one request at a
 * time. The loader thread decodes local files through ImageUtils or decodes downloaded bytes with
 * a sample size, caches the result and posts it back to a handler on the main thread. That handler
 * sets the bitmap only if the view's tag still holds the url, then marks the loader idle and
 * dispatches the next request, so only one request is ever in flight.
 */
package com.calrero.bh.activity.localimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.calrero.bh.MainApplication;
import com.calrero.bh.R;
import com.calrero.bh.util.MD5;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;
import java.util.WeakHashMap;

public class ImageManager {

	/**
	 * MSG_REQUEST, MSG_STOP and LOAD_REQUEST are handled on the loader thread; MSG_REPLY is
	 * handled on the main thread.
	 */
	private static final int MSG_REQUEST = 1;
	private static final int MSG_REPLY = 2;
	private static final int MSG_STOP = 3;
	private static final int LOAD_REQUEST = 4;

	/**
	 * Stays null until the first queueImage starts the thread; the reply handler checks it before
	 * dispatching the next request.
	 */
	private Handler mImageLoaderHandler;
	private static ImageManager imageManager = null;
	private static MainApplication myapp = null;
	// Read on the UI thread and written on the loader thread, so every access goes through the map's lock.
	private Map<String, WeakReference<Bitmap>> imgWekHashMap = Collections.synchronizedMap(new WeakHashMap<String, WeakReference<Bitmap>>());

	/**
	 * A stack, so the view requested most recently, such as the last row scrolled into sight,
	 * loads first.
	 */
	private Stack<ImageRef> mImageQueue = new Stack<ImageRef>();
	/**
	 * Holds requests already sent to the loader, in send order; since one is sent only when idle,
	 * its head is the request the next reply belongs to.
	 */
	private Queue<ImageRef> mRequestQueue = new LinkedList<ImageRef>();
	/**
	 * Volatile because the main-thread reply handler writes it and sendRequest reads it on the
	 * loader thread.
	 */
	private volatile boolean mImageLoaderIdle = true;
	private boolean isFromNet = true;

	private ImageManager(Context context) {

	}

	/**
	 * Keeps a single instance. The main-thread check also binds mImageManagerHandler, a field set
	 * during construction, to the main looper.
	 */
	public static ImageManager from(final Context context) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new RuntimeException("Cannot instantiate outside UI thread.");
		}
		if (myapp == null) {
			myapp = (MainApplication) context.getApplicationContext();
		}
		if (imageManager == null) {
			imageManager = new ImageManager(myapp);
		}
		return imageManager;
	}

	/**
	 * Looks up the cache under the url plus "ishd" key; on a miss it queues an ImageRef whose
	 * size, width and height are zero.
	 */
	public void displayImage(ImageView imageView, String url, int resId,
			boolean isLocal, boolean isHd) {
		if (imageView != null) {
			if (resId >= 0) {
				if (imageView.getBackground() == null) {
					imageView.setImageResource(resId);
				}
				imageView.setImageResource(R.drawable.load_img);
			}
			// A null or empty url leaves only the placeholder in place and queues nothing.
			if (url != null && !"".equals(url)) {
				// The tag records the latest url for this view; a reply for an older url is
				// ignored when the tag no longer matches.
				imageView.setTag(url);
				Bitmap bitmap = null;
				WeakReference<Bitmap> wekreImg = imgWekHashMap.get(url + "ishd");
				if (wekreImg != null) {
					bitmap = wekreImg.get();
				}
				if (bitmap != null) {
					setImageBitmap(imageView, bitmap, false);
				} else {
					String filePath = null;
					if (!isLocal) {
						filePath = urlToFilePath(url);
						// urlToFilePath returns null when the url has no '.', and then nothing is
						// queued.
						if (filePath == null) {
							return;
						}
					}
					queueImage(new ImageRef(imageView, url, filePath, resId,
							isLocal, isHd));
				}
			}
		}
	}
	/**
	 * Same flow as the overload above, but it sets no placeholder and records load_img as the
	 * resource id.
	 */
	public void displayImage(ImageView imageView, String url,
			boolean isLocal, boolean isHd) {
		if (imageView != null) {
			if (url != null && !"".equals(url)) {
				imageView.setTag(url);
				Bitmap bitmap = null;
				WeakReference<Bitmap> wekreImg = imgWekHashMap.get(url + "ishd");
				if (wekreImg != null) {
					bitmap = wekreImg.get();
				}
				if (bitmap != null) {
					setImageBitmap(imageView, bitmap, false);
				} else {
					String filePath = null;
					if (!isLocal) {
						filePath = urlToFilePath(url);
						if (filePath == null) {
							return;
						}
					}
					queueImage(new ImageRef(imageView, url, filePath, R.drawable.load_img,
							isLocal, isHd));
				}
			}
		}
	}

	public void displayImage(ImageView imageView, String url, int resId,boolean isLocal, int size) {
		if (imageView != null) {
			if (resId >= 0) {
				if (imageView.getBackground() == null) {
					imageView.setImageResource(resId);
				}
				imageView.setImageResource(R.drawable.load_img);
			}
			if (url != null && !"".equals(url)) {
				imageView.setTag(url);
				Bitmap bitmap = null;
				// Size variants are cached as url + ":" + size, and a hit fades in rather than
				// being set directly.
				WeakReference<Bitmap> wekreImg = imgWekHashMap.get(url+ ":" + size);
				if (wekreImg != null) {
					bitmap = wekreImg.get();
				}
					if (bitmap != null) {
						setImageBitmap(imageView, bitmap, true);
					} else {
						String filePath = null;
						if (!isLocal) {
							filePath = urlToFilePath(url);
							if (filePath == null) {
								return;
							}
						}
						queueImage(new ImageRef(imageView, url, filePath,resId, isLocal, size));
					}
			}
		}
	}

	public void displayImage(ImageView imageView, int width, int height,String url, int resId , boolean isLocal) {
		if (imageView != null) {
			if (resId >= 0) {
				if (imageView.getBackground() == null) {
					imageView.setImageResource(resId);
				}
				imageView.setImageResource(R.drawable.load_img);
			}
			if (url != null && !"".equals(url)) {
				imageView.setTag(url);
				Bitmap bitmap = null;
				// The key uses the product of the dimensions; for example, 100 by 200 gives url +
				// ":20000".
				WeakReference<Bitmap> wekreImg = imgWekHashMap.get(url + ":" + width * height);
				if (wekreImg != null) {
					bitmap = wekreImg.get();
				}
				if (bitmap != null) {
					setImageBitmap(imageView, bitmap, true);
				} else {
					String filePath = null;
					if (!isLocal) {
						filePath = urlToFilePath(url);
						if (filePath == null) {
							return;
						}
					}
					queueImage(new ImageRef(imageView, width, height, url,
							filePath, resId, isLocal));
				}
			}
		}
	}

	public void queueImage(ImageRef imageRef) {
		// Each ImageView keeps at most one pending request; an older one for the same view is
		// dropped in favour of the new url. The walk holds the lock that sendRequest holds, so the
		// loader thread cannot pop meanwhile.
		synchronized (this) {
			Iterator<ImageRef> iterator = mImageQueue.iterator();
			while (iterator.hasNext()) {
				ImageRef imgReftemp = iterator.next();
				if (imgReftemp.imageView == imageRef.imageView) {
					iterator.remove();
				}
			}
		}
		if (imageRef.isHd) {

		}
		// Pushed last, so this request is popped before the older requests of other views.
		mImageQueue.push(imageRef);
		if (mImageLoaderHandler == null) {
			HandlerThread imageLoaderThread = new HandlerThread("image_loader");
			imageLoaderThread.start();
			mImageLoaderHandler = new ImageLoaderHandler(
					imageLoaderThread.getLooper());
		}
		// Removing the pending message first collapses a burst of calls into one LOAD_REQUEST, 500
		// ms after the last call.
		mImageLoaderHandler.removeMessages(LOAD_REQUEST);
		mImageLoaderHandler.sendEmptyMessageDelayed(LOAD_REQUEST, 500);
	}

	private synchronized void sendRequest() {
		if (mImageLoaderHandler == null) {
			HandlerThread imageLoaderThread = new HandlerThread("image_loader");
			imageLoaderThread.start();
			mImageLoaderHandler = new ImageLoaderHandler(
					imageLoaderThread.getLooper());
		}
		// Only one request is dispatched at a time; the next one goes out from the reply handler.
		// Synchronized, as the loader thread and the reply handler both call it.
		if (mImageLoaderIdle && mImageQueue.size() > 0) {
			// The ImageRef goes both into the message and onto mRequestQueue, so the reply can be
			// paired with its view.
			ImageRef imageRef = mImageQueue.pop();
			Message mMessage = mImageLoaderHandler.obtainMessage(MSG_REQUEST,
					imageRef);
			mImageLoaderHandler.sendMessage(mMessage);
			mImageLoaderIdle = false;
			mRequestQueue.add(imageRef);
		}
	}

	/**
	 * Uses the looper of the thread that built the manager, which from() restricts to the main
	 * thread.
	 */
	private Handler mImageManagerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case MSG_REPLY:
		        	// Taken even when the bitmap is null, so the queue stays in step with the
		        	// replies.
		        	ImageRef imageRef = mRequestQueue.remove();
		        	if (imageRef != null && imageRef.imageView != null && imageRef.imageView.getTag() != null) {
						if (imageRef.url != null && (msg.obj instanceof Bitmap)&& msg.obj != null) {
							Bitmap bitmap = (Bitmap) msg.obj;
							// A view reused for another url since the request was made keeps its
							// current image.
							if (imageRef.url.equals((String) imageRef.imageView.getTag())) {
								// Hd images are set directly; other variants cross-fade in.
								setImageBitmap(imageRef.imageView, bitmap, !imageRef.isHd);
								isFromNet = false;
							}
						}
					}
					break;
				default:
					break;
				}
			}
			// Runs for every message, including one with a null bitmap, so a failed load still
			// lets the next request go out.
			mImageLoaderIdle = true;
			if (mImageLoaderHandler != null) {
				sendRequest();
			}
		}
	};

	class ImageLoaderHandler extends Handler {
		public ImageLoaderHandler(Looper looper) {
			super(looper);
		}

	       @Override
	        public void handleMessage(Message msg) {
	            if (msg != null) {
	                switch (msg.what) {
	                    case MSG_REQUEST: {
	                    	Bitmap bitmap = null;
	                    	if(msg.obj != null && (msg.obj instanceof ImageRef)) {
								ImageRef imageRef = (ImageRef) msg.obj;
								String url = imageRef.url;
								if (url == null) {
									break;
								}
								WeakReference<Bitmap> weakRef = null;
								// The cache is checked again here because the same url and variant
								// may have been loaded while this request waited. Hd is tested
								// before size, and a size of 0 means a width and height request.
								if (imageRef.isHd) {
									weakRef = imgWekHashMap.get(url + "ishd");
									if (weakRef != null) {
										bitmap = weakRef.get();
									}
								} else {
									weakRef = imgWekHashMap.get(url + ":" + imageRef.size);
									if (weakRef != null) {
										bitmap = weakRef.get();
									}
								}
								// For a local image the url is a file path; a size request also
								// passes the file's length in bytes.
								if (bitmap == null && imageRef.isLocal) { // 本地图片
									if (imageRef.isHd) {
										bitmap = ImageUtils.getHDimg(url);
									} else if (imageRef.size == 0) {
										bitmap = ImageUtils.revitionImageSize(url, imageRef.width, imageRef.height);
									} else {
										bitmap = ImageUtils.setImageSize(url,new File(url).length(), imageRef.size);
									}
								}
								if (bitmap != null) {
									if (imageRef.isHd) {
										weakRef = new WeakReference<Bitmap>(
												bitmap);
										imgWekHashMap.put(url + "ishd", weakRef);
									} else if (imageRef.size == 0) {
										weakRef = new WeakReference<Bitmap>(
												bitmap);
										imgWekHashMap
												.put(url
														+ ":"
														+ imageRef.width
														* imageRef.height,
														weakRef);
									} else {
										weakRef = new WeakReference<Bitmap>(
												bitmap);
										imgWekHashMap.put(url + ":"+ imageRef.size, weakRef);
									}
								} else {
									// Reached whenever no bitmap was found, for local and remote
									// requests alike. An OutOfMemoryError during decoding leaves
									// the bitmap null.
									try {
										byte[] byteContent = loadByteArrayFromNetwork(url);
										if (byteContent != null) {
											BitmapFactory.Options opt = new BitmapFactory.Options();
											opt.inSampleSize = 1;
											// The first decode reads only the bounds into opt,
											// which is then passed to getImgSizeUpperLimit for hd
											// requests.
											opt.inJustDecodeBounds = true;
											BitmapFactory.decodeByteArray(
													byteContent, 0,
													byteContent.length, opt);
											float temp;
											if (imageRef.isHd) {
												temp = (byteContent.length * 1.0f / ImageUtils
														.getImgSizeUpperLimit(opt));
											} else {
												temp = (byteContent.length * 1.0f / imageRef.size);
											}
											// A ratio above 1 is rounded up by adding 1 before
											// truncation. For example, 300000 bytes against a size
											// of 100000 gives 3.0, then 4.0, so the sample size is
											// 4. A ratio of 0.5 truncates to 0, which
											// BitmapFactory treats as no subsampling.
											if (temp > 1.0f) {
												temp = temp + 1.0f;
											}
											opt.inSampleSize = (int) temp;
											opt.inJustDecodeBounds = false;
											bitmap = BitmapFactory
													.decodeByteArray(
															byteContent, 0,
															byteContent.length,
															opt);
											if (bitmap != null && url != null) {
												if (imageRef.isHd) {
													weakRef = new WeakReference<Bitmap>(
															bitmap);
													imgWekHashMap.put(url
															+ "ishd", weakRef);
												} else if (imageRef.size == 0) {
													weakRef = new WeakReference<Bitmap>(
															bitmap);
													imgWekHashMap.put(url + ":"+ imageRef.width* imageRef.height,weakRef);
												} else {
													weakRef = new WeakReference<Bitmap>(bitmap);
													imgWekHashMap.put(url+ ":"+ imageRef.size, weakRef);
												}
												isFromNet = true;
											}
										}
									} catch (OutOfMemoryError e) {
									}
								}
	                        }
	                    	if(mImageManagerHandler != null){
	                    		// Sent even when the bitmap is null, so the main thread can reset
	                    		// the idle flag.
	                    		Message mMessage = mImageManagerHandler.obtainMessage(MSG_REPLY, bitmap);
	                    		mImageManagerHandler.sendMessage(mMessage);
	                    	}
	                        break;
	                    }
	                    case MSG_STOP: {
	                        // Quitting ends this loader thread's message loop.
	                        Looper looper = Looper.myLooper();
	                        looper.quit();
	                        break;
	                    }
	                    case LOAD_REQUEST: {
	                        sendRequest();
	                        break;
	                    }
	                }
	            }
	        }
	    }

	/**
	 * Each constructor sets only the fields of its variant; the rest stay 0 or false, which is how
	 * the loader tells hd, size and width-height requests apart.
	 */
	class ImageRef
	{
		ImageView imageView;
		int width;
		int height;
		String url;
		String filePath;
		int resId;
		boolean isLocal;
		int size;
		boolean isHd;

		public ImageRef(ImageView imageView, String url, String filePath,int resId, boolean isLocal,boolean isHd) {
			super();
			this.imageView = imageView;
			this.url = url;
			this.filePath = filePath;
			this.resId = resId;
			this.isLocal = isLocal;
			this.isHd = isHd;
		}

		public ImageRef(ImageView imageView, String url, String filePath,
				int resId, boolean isLocal, int size) {
			super();
			this.imageView = imageView;
			this.url = url;
			this.filePath = filePath;
			this.resId = resId;
			this.isLocal = isLocal;
			this.size = size;
		}

		public ImageRef(ImageView imageView, int width, int height, String url,
				String filePath, int resId, boolean isLocal) {
			super();
			this.imageView = imageView;
			this.width = width;
			this.height = height;
			this.url = url;
			this.filePath = filePath;
			this.resId = resId;
			this.isLocal = isLocal;
		}
	}

	private void setImageBitmap(ImageView imageView, Bitmap bitmap,boolean isTran) {
		if (isTran) {
			// Cross-fades from a transparent layer to the bitmap over 300 ms.
			TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(myapp.getResources().getColor(R.color.color_transparent)),
					new BitmapDrawable(bitmap) });
			td.setCrossFadeEnabled(true);
			imageView.setImageDrawable(td);
			td.startTransition(300);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	private byte[] loadByteArrayFromNetwork(String url) {
    	return null;
    }

	public String urlToFilePath(String url) {

		// For example, a url ending in "a.jpg" maps to the cache directory, a slash, the MD5 of
		// the whole url, then ".jpg".
		int suffix = url.lastIndexOf('.');
		if (suffix == -1) {
			return null;
		}
		StringBuilder filePath = new StringBuilder();
		filePath.append(myapp.getCacheDir().toString()).append('/');
		filePath.append(MD5.Md5(url)).append(url.substring(suffix));

		return filePath.toString();
	}

	public void stop() {
		// Discards only undispatched requests; a request already sent to the loader still replies.
		mImageQueue.clear();
	}
}
