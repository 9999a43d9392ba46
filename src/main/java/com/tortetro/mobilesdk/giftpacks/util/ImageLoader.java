/*
 * Loads remote images into ImageViews and caches them in memory and on disk. A call to display
 * hashes the URL with MiscUtils.md5 into a key and shows a bitmap from the memory cache if there
 * is one. Otherwise it binds a new BitmapWorkerTask to the view through an AsyncDrawable and runs
 * it with the URL and key. The task reads the cache file named by the key, or downloads into it,
 * then decodes it scaled and shaped and stores it in memory. On the UI thread it fades the bitmap
 * in, but only if the view is still bound to that same task.
 */
package com.tortetro.mobilesdk.giftpacks.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 图片获取方法，自动进行缓存
 */
public final class ImageLoader {

	/**
	 * Keyed by the MD5 hex of the URL; shared by every task this loader creates.
	 */
	private LruCache<String, Bitmap> memoryCache;

	/**
	 * 下载文件的缓冲大小
	 */
	private static final int BUFFER_SIZE = 4 * 1024;
	private static ImageLoader sInstance;

	public ImageLoader() {
		// Because sizeOf counts every entry as 1, the cache holds at most 15 bitmaps and evicts
		// the least recently used one beyond that.
		memoryCache = new LruCache<String, Bitmap>(15) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				return 1;
			}

		};
	}

	@SuppressWarnings("unused")
	private static void clearInstance() {
		sInstance = null;
	}

	/**
	 * Creates the shared loader on first call and returns the same one afterwards.
	 */
	public static ImageLoader getInstance() {
		if (sInstance == null) {
			sInstance = new ImageLoader();
		}

		return sInstance;
	}

	/**
	 * 获取网络图片，并在图片在异步任务执行完毕后显示到ImageView上
	 * 
	 * @param url
	 *            图片的网络url
	 * @param imageView
	 *            对应的ImageView
	 * @param placeholderResId
	 *            占位图片的id（此方法中未使用，不显示占位图片）
	 * @param reqWidth
	 *            需要处理为大小的宽度
	 * @param reqHeight
	 *            需要处理成的大小的高度
	 */
	public void display(String url, ImageView imageView, int placeholderResId,
			int reqWidth, int reqHeight) {

		// 默认是正方形
		int imageShape = ImageShape.SQUARE;

		// 判断网络路径是否有效
		if (url != null && url.indexOf("http") >= 0 && url.length() > 0) {
			final String key = MiscUtils.md5(url);
			Bitmap bmp = getBitmap(key);

			if (bmp != null) {
				// 若图片已经加载过了，直接显示
				imageView.setImageBitmap(bmp);
			} else {
				// 禁止重用View，避免在View重用时重复执行占位图和异步任务
				if (shouldLoad(url, imageView)) {
					// The AsyncDrawable has no bitmap, so the view shows nothing while loading;
					// the view's drawable now points to this task, which later lets getImageView
					// and shouldLoad recognise it.
					BitmapWorkerTask task = new BitmapWorkerTask(imageView,
							reqWidth, reqHeight, imageShape);
					AsyncDrawable as = new AsyncDrawable(imageView.getResources(),
							null, task);
					imageView.setImageDrawable(as);
					task.execute(new String[] {
							url, key
					});
				}
			}
		}
	}

	private void displayWithPlaceholder(String url, ImageView imageView,
			int placeholderResId, int reqWidth, int reqHeight, int imageShape) {
		// 判断网络路径是否有效
		if (url != null && url.indexOf("http") >= 0 && url.length() > 0) {
			final String key = MiscUtils.md5(url);
			Bitmap bmp = getBitmap(key);

			if (bmp != null) {
				// 若图片已经加载过了，直接显示
				imageView.setImageBitmap(bmp);
			} else {
				// 禁止重用View，避免在View重用时重复执行占位图和异步任务
				if (shouldLoad(url, imageView)) {
					BitmapWorkerTask task = new BitmapWorkerTask(imageView,
							reqWidth, reqHeight, imageShape);
					Bitmap placeholder = null;

					if (placeholderResId > 0) {
						// The placeholder is first looked up in the memory cache under the
						// resource id's decimal string, and only decoded from resources if it is
						// not found there.
						placeholder = getBitmap(String.valueOf(placeholderResId));

						if (placeholder == null) {
							try {
								placeholder = BitmapFactory.decodeResource(
										imageView.getResources(),
										placeholderResId);
							} catch (OutOfMemoryError e) {
								// If decoding the placeholder runs out of memory, placeholder
								// stays null and the load still starts with an empty drawable.
								System.gc();
							}
						}
					}

					AsyncDrawable as = new AsyncDrawable(
							imageView.getResources(), placeholder, task);
					imageView.setImageDrawable(as);
					task.execute(new String[] {
							url, key
					});
				}
			}
		}
	}

	/**
	 * Returns false only when the view's current task already targets the same URL. A task for
	 * another URL is cancelled before returning true. Because data stays null until doInBackground
	 * starts, a task that is still queued always counts as different and is cancelled.
	 */
	private static boolean shouldLoad(String url, ImageView imageView) {
		BitmapWorkerTask task = getBitmapWorkerTask(imageView);

		if (task != null) {
			final String bitmapData = task.data;

			if (bitmapData == null || !bitmapData.equals(url)) {
				task.cancel(true);
				return true;
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * 自定义的Drawable，用来将AsyncTask和ImageView绑定起来
	 */
	static final class AsyncDrawable extends BitmapDrawable {
		/**
		 * Weak, so the drawable does not keep a finished or cancelled task alive.
		 */
		private final WeakReference<BitmapWorkerTask> taskRef;

		public AsyncDrawable(Resources res, Bitmap bitmap,
				BitmapWorkerTask task) {
			super(res, bitmap);

			taskRef = new WeakReference<BitmapWorkerTask>(task);
		}

		/**
		 * 获取绑定的异步任务
		 */
		public BitmapWorkerTask getTask() {
			return taskRef.get();
		}
	}

	/**
	 * Finds the task bound to a view through its AsyncDrawable; returns null for a null view or
	 * for any other drawable.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();

			if (drawable instanceof AsyncDrawable) {
				AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getTask();
			}
		}

		return null;
	}

	final class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

		private final WeakReference<ImageView> imageViewRef;
		/**
		 * The URL, assigned in doInBackground and compared against new requests by shouldLoad.
		 */
		protected String data;

		private int width;
		private int height;
		private int shape;

		private ImageLoader owner;

		public BitmapWorkerTask(ImageView imageView, int reqWidth, int reqHeight,
				int imageShape) {
			owner = ImageLoader.this;

			imageViewRef = new WeakReference<ImageView>(imageView);

			width = reqWidth;
			height = reqHeight;
			shape = imageShape;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;

			if (params.length >= 2) {
				data = params[0];
				String key = params[1];
				ImageView imageView = getImageView();

				if (imageView != null) {
					// The disk cache file lives in the app cache directory and is named by the MD5
					// key, so the same URL reuses the same file.
					String filePath = MiscUtils.getCachePath(
							imageView.getContext(), key);

					File f = new File(filePath);

					if (f.exists()) {
						// 若已缓存，则直接从缓存中获取
						bitmap = ImageLoader.decodeSampledFile(filePath, width,
								height, shape);
					}

					// 若未缓存，则从网络获取图片
					if (bitmap == null && !isCancelled() && getImageView() != null) {
						try {
							FileOutputStream fos = new FileOutputStream(
									filePath);

							if (ImageLoader.downloadToStream(data, fos)) {
								bitmap = ImageLoader.decodeSampledFile(
										filePath, width, height, shape);
							} else {
								// A failed or short download deletes the partial file so that a
								// later load does not decode it.
								f.delete();
							}

						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}

					if (bitmap != null) {
						owner.putBitmap(key, bitmap);
					}
				}
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);

			// A cancelled task never touches the view, even if decoding succeeded.
			if (isCancelled()) {
				bitmap = null;
			}

			ImageView imageView = getImageView();

			if (bitmap != null && imageView != null) {
				ImageLoader.setImageWithFade(imageView, new BitmapDrawable(
						imageView.getResources(), bitmap));
			}
		}

		/**
		 * Returns the view only while it is still bound to this task; a recycled view bound to a
		 * newer task yields null.
		 */
		private ImageView getImageView() {
			ImageView imageView = imageViewRef.get();
			BitmapWorkerTask task = ImageLoader.getBitmapWorkerTask(imageView);

			if (this == task) {
				return imageView;
			}

			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * 支持渐变显示的显示图片
	 */
	private static void setImageWithFade(ImageView imageView, Drawable drawable) {
		// Cross-fades from transparent to the image over 300 ms.
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						new ColorDrawable(Color.TRANSPARENT),
						drawable
				});
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(300);
	}

	/**
	 * 从网络下载内容，写入给定的输出流
	 * 
	 * @return 下载完整时返回true
	 */
	private static boolean downloadToStream(String urlString,
			OutputStream outputStream) {
		BufferedOutputStream out = null;
		InputStream in = null;
		HttpClient client = null;

		try {
			HttpParams params = new BasicHttpParams();

			// Connection timeout in milliseconds
			int CONNECTION_TIMEOUT = 3000;

			HttpConnectionParams.setConnectionTimeout(params,
					CONNECTION_TIMEOUT);

			params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);

			client = new DefaultHttpClient(params);

			final HttpGet getRequest = new HttpGet(urlString);

			HttpResponse response;

			// 连接超时时重试一次
			try {
				response = client.execute(getRequest);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				// A second connect timeout propagates as an IOException and returns false.
				response = client.execute(getRequest);
			}

			if (response == null) {
				return false;
			}

			final int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK) {
				final HttpEntity entity = response.getEntity();

				in = entity.getContent();
			} else {
				return false;
			}

			out = new BufferedOutputStream(outputStream,
					ImageLoader.BUFFER_SIZE);

			byte[] b = new byte[BUFFER_SIZE];

			// 实际下载的长度
			int downloadLen = 0;

			// Header指定的内容长度
			long contentLength = response.getEntity().getContentLength();
			int len = -1;

			while ((len = in.read(b)) != -1) {
				out.write(b, 0, len);
				downloadLen += len;
			}

			// A Content-Length of -1 means the length is unknown, so any number of bytes read is
			// accepted.
			if (contentLength != -1 && downloadLen != contentLength) {
				return false;
			}

			return true;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				} else {
					// If the response was never read, the caller's stream is closed directly;
					// otherwise closing the buffered wrapper flushes and closes it.
					outputStream.close();
				}

				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		return false;
	}

	/**
	 * 读取给定路径的图片，并进行裁剪
	 */
	public static Bitmap decodeSampledFile(String filePath, int width,
			int height, int shape) {
		Bitmap bmp = null;

		final BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		// The first pass reads only the dimensions into options; the second pass decodes with the
		// computed sample size.
		BitmapFactory.decodeFile(filePath, options);

		options.inSampleSize = calculateInSampleSize(options, width, height);

		options.inJustDecodeBounds = false;

		try {
			bmp = BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();

			try {
				// One retry after an OutOfMemoryError; if it fails again, bmp stays null, and
				// toCircle also passes null through.
				bmp = BitmapFactory.decodeFile(filePath, options);
			} catch (OutOfMemoryError err) {
				System.gc();
				err.printStackTrace();
			}
		}

		// 选择显示器形状
		switch (shape) {
		case ImageShape.CIRCLE:
			bmp = toCircle(bmp);
			break;
		}

		return bmp;
	}

	private static Bitmap toCircle(Bitmap bmp) {
		Bitmap bitmap = null;
		// 圆形头像
		if (bmp != null) {
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			// r is the shorter side, and src is the centred r×r square. For a 300×200 image:
			// r=200, x=50, y=0, src=(50,0,250,200).
			int r = w > h ? h : w;
			int x = (w - r) / 2;
			int y = h / 2 - r / 2;
			bitmap = Bitmap.createBitmap(r, r, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			Rect src = new Rect(x, y, w / 2 + r / 2, h / 2 + r / 2);

			Rect dst = new Rect(0, 0, r, r);

			paint.setAntiAlias(true);
			paint.setColor(0XFFFFFFFF);

			canvas.drawCircle(r / 2, r / 2, r / 2, paint);

			// SRC_IN keeps the image pixels only where the white circle was drawn, so everything
			// outside the circle stays transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bmp, src, dst, paint);
		}

		return bitmap;
	}

	/**
	 * For example, 1000×800 requested at 200×200 gives height ratio 4 and width ratio 5, so the
	 * sample size starts at 4. The pixel budget is 200*200*2=80000, and 800000/16=50000 is within
	 * it, so the result stays 4.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		final int imgHeight = options.outHeight;
		final int imgWidth = options.outWidth;
		int sampleSize = 1;

		if ((imgHeight > reqHeight && reqHeight > 0)
				|| (imgWidth > reqWidth && reqWidth > 0)) {
			// Calculate ratios of height and width to requested height and
			// width
			if (reqHeight > 0 && reqWidth > 0) {
				final int heightRatio = Math
						.round((float) imgHeight / (float) reqHeight);
				final int widthRatio = Math.round((float) imgWidth
						/ (float) reqWidth);

				sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			} else if (reqHeight > 0) {
				sampleSize = Math.round((float) imgHeight / (float) reqHeight);
			} else if (reqWidth > 0) {
				sampleSize = Math.round((float) imgWidth / (float) reqWidth);
			}

			// For images with an unusual aspect ratio the total pixels may
			// still be too large, so the sample size is increased until the
			// decoded image has at most twice the requested pixel count.
			final float totalPixels = imgWidth * imgHeight;
			// Multiplication binds before the shift, so this equals twice the requested area; it
			// is 0 when either size is 0, which skips the loop.
			float maxPixels = reqWidth * reqHeight << 1;

			while (totalPixels / (sampleSize * sampleSize) > maxPixels
					&& maxPixels > 0) {
				sampleSize++;
			}
		}

		return sampleSize;
	}

	/**
	 * 往图片缓存中放入图片
	 * 
	 * @param key
	 *            键名
	 * @param bmp
	 *            需要缓存的图片
	 */
	public void putBitmap(String key, Bitmap bmp) {
		if (key != null && bmp != null && memoryCache != null) {
			memoryCache.put(key, bmp);
		}
	}

	/**
	 * 从内存缓存中获取图片
	 */
	private Bitmap getBitmap(String imageFileName) {
		if (memoryCache != null) {
			return memoryCache.get(imageFileName);
		} else {
			return null;
		}
	}

	@SuppressWarnings("unused")
	private void trimCache() {
		if (memoryCache != null) {
			// A maximum size of -1 evicts every entry.
			memoryCache.trimToSize(-1);
			System.gc();
		}
	}

	public static final class ImageShape {
		public static final int SQUARE = 1;
		public static final int CIRCLE = 2;
	}
}
