/*
 * Downloads the certificate image as bytes and decodes it into a Bitmap scaled down toward a
 * preferred width. The Bitmap goes to a listener unless cancel was called first.
 */
package com.zenradex.digitalmarketing.requests;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.network.RequestManager;

public class CertificateRequest extends RequestContext
{
	private RequestListener<Bitmap> OnCertificateRequest;
	private int PreferedWidth = 0;
	private boolean IsCanceled = false;

	public CertificateRequest(RequestListener<Bitmap> OnCertificateRequest, int width)
	{
		this.OnCertificateRequest = OnCertificateRequest;
		PreferedWidth = width;
	}

	/**
	 * Only sets a flag that is checked when the bytes arrive; it does not touch the request
	 * manager.
	 */
	public void cancel(){
		IsCanceled = true;
	}

	public void execute()
	{
		requestManager.sendBinaryRequest(RequestType.GET_CERTIFICATE);
		requestManager.setOnBinaryRequestListener(new RequestManager.OnRequestBinaryListener()
		{
			@Override
			public void onResponse(byte[] result)
			{
				if(!IsCanceled && OnCertificateRequest != null)
				{
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A bounds-only pass fills outWidth without allocating pixels, so the sample
					// size can be chosen before the real decode.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(result, 0, result.length, options);

					options.inSampleSize = calculateInSampleSize(options, PreferedWidth);
					options.inJustDecodeBounds = false;
					Bitmap bmp = BitmapFactory.decodeByteArray(result, 0, result.length, options);
					OnCertificateRequest.onCompleted(bmp);
				}
			}
		});
	}

	/**
	 * Doubles the sample size while half the width divided by it still exceeds reqWidth. For
	 * example, width 2000 and reqWidth 300 give 4, which decodes to about 500 pixels. A width at
	 * or below reqWidth gives 1, and with reqWidth 0 a 2000-pixel width gives 1024.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth)
	{
		final int width = options.outWidth;

		int inSampleSize = 1;

		if (width > reqWidth)
		{
			final int halfWidth = width / 2;

			while ((halfWidth / inSampleSize) > reqWidth)
			{
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}
}
