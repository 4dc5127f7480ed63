/*
 * Static helpers for the user's avatar and module thumbnail bitmaps. They crop an avatar to a
 * circle for the navigation header, build the avatar URL, download it through ImageRequest and
 * store or read images in app-private directories. The avatar is one JPEG under a fixed name in
 * the images directory, so each save replaces the last one and setAvatarFromStorage shows whatever
 * updateAvatar last stored. Module images are PNG files in a separate directory, named after their
 * URL's hash code.
 */
package com.zenradex.digitalmarketing.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.SoloApp;
import com.zenradex.digitalmarketing.models.User;
import com.zenradex.digitalmarketing.requests.ImageRequest;
import com.zenradex.digitalmarketing.requests.RequestContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ImageUtils {

    private static final String AVATAR = "avatar.jpg";
    private static final String IMAGE_DIR = "images";
    private static final String MODULES_ICON = "thumbnails";


    private ImageUtils() {
    }


    /**
     * Holds the most recent result of getCircleBitmap and is replaced on each call.
     */
    protected static Bitmap circleBitmap;

    /**
     * Builds a transparent bitmap the size of the source and fills a circle centred on it with a
     * clamped shader of the source, with radius equal to half the width. For a 200x300 source the
     * circle has radius 100 centred at (100,150), so the top and bottom 50 rows stay transparent.
     */
    public static Bitmap getCircleBitmap(Bitmap avatarBitmap) {


        circleBitmap = Bitmap.createBitmap(avatarBitmap.getWidth(), avatarBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(avatarBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(shader);
        Canvas c = new Canvas(circleBitmap);
        c.drawCircle(avatarBitmap.getWidth() / 2, avatarBitmap.getHeight() / 2, avatarBitmap.getWidth() / 2, paint);
        return circleBitmap;
    }

    /**
     * Clears the header padding; navHeader must contain an ImageView with id user_image.
     */
    public static void setAvatar(ViewGroup navHeader, Bitmap avatarBitmap) {

        navHeader.setPadding(0, 0, 0, 0);


        Bitmap circularBitmap = getCircleBitmap(avatarBitmap);

        ImageView avatarImageView = (ImageView) navHeader.findViewById(R.id.user_image);

        avatarImageView.setImageBitmap(circularBitmap);
    }

    public static void setAvatarFromStorage(ViewGroup navHeader) {

        User user = AppManager.getInstance().getCurrentUser();

        // With no current user or no avatar, the header keeps whatever image it already shows.
        if (user == null || !user.hasAvatar()) return;

        Bitmap avatarBitmap = getAvatarFromInternalStorage();

        if (avatarBitmap != null) setAvatar(navHeader, avatarBitmap);
    }


    public static String getAvatarUrl(User user) {
        Context context = SoloApp.getContext();
        // The URL is the avatar_url resource followed by the user id and ".jpg".
        return context.getResources().getString(R.string.avatar_url) + user.getUserID() + ".jpg";
    }


    /**
     * Writes a quality-100 JPEG over any earlier avatar file; errors are printed, and the stream
     * is closed in finally either way.
     */
    public static void saveAvatarToInternalStorage(Bitmap avatarBitmap) {
        ContextWrapper cw = new ContextWrapper(AppManager.getContext());

        File directory = cw.getDir(IMAGE_DIR, Context.MODE_PRIVATE);
        File mypath = new File(directory, AVATAR);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the stored avatar, returning null when the file cannot be opened.
     */
    public static Bitmap getAvatarFromInternalStorage() {

        Bitmap avatarBitmap = null;

        FileInputStream fis = null;
        try {
            ContextWrapper cw = new ContextWrapper(AppManager.getContext());

            File directory = cw.getDir(IMAGE_DIR, Context.MODE_PRIVATE);
            File mypath = new File(directory, AVATAR);

            fis = new FileInputStream(mypath);

            avatarBitmap = BitmapFactory.decodeStream(fis);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                if (fis != null) fis.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return avatarBitmap;
    }

    public static void updateAvatar(final User user) {

        if (!user.hasAvatar()) return;

        String url = getAvatarUrl(user);
        // Appending the current time in milliseconds makes each call request a distinct URL.
        String urlRequestId = url + "?" + new Date().getTime();

        ImageRequest imageRequest = new ImageRequest(urlRequestId,
                new RequestContext.RequestListener<Bitmap>() {

                    @Override
                    public void onCompleted(Bitmap output) {
                        // A null result saves nothing, so the previously stored avatar remains.
                        if (output != null) {
                            saveAvatarToInternalStorage(output);
                        }

                    }
                });

        imageRequest.execute();
    }

    public static boolean deleteAvatarFromStorage() {

        ContextWrapper cw = new ContextWrapper(AppManager.getContext());

        File directory = cw.getDir(IMAGE_DIR, Context.MODE_PRIVATE);
        File mypath = new File(directory, AVATAR);

        // Returns false when there is no avatar file to delete.
        return mypath.delete();
    }

    public static void saveModulesToInternalStorage(String url, Bitmap moduleBitmap) {
        ContextWrapper cw = new ContextWrapper(AppManager.getContext());

        File directory = cw.getDir(MODULES_ICON, Context.MODE_PRIVATE);
        // The file name is the decimal hash code of the URL, e.g. "a".hashCode() is 97, giving
        // file "97"; two URLs with equal hash codes map to the same file.
        File mypath = new File(directory, String.valueOf(url.hashCode()));

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            moduleBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads from the same directory and hash-based name that saveModulesToInternalStorage writes.
     */
    public static Bitmap getModulesFromInternalStorage(String url) {

        ContextWrapper cw = new ContextWrapper(AppManager.getContext());

        File directory = cw.getDir(MODULES_ICON, Context.MODE_PRIVATE);
        File mypath = new File(directory, String.valueOf(url.hashCode()));

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(mypath);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return BitmapFactory.decodeStream(fis);
    }


}
