/*
 * Starts the activities that produce an image: the camera writing to a given file, the system
 * gallery picker, a multi-select grid and two cropping screens. Each one is started with
 * startActivityForResult, so the caller receives the outcome in its own onActivityResult under the
 * request code it passed. The Context-taking launchers cast the Context to Activity, and the
 * camera and gallery launchers also have a Fragment form that sends the result to that fragment.
 * The multi-select and ImagePicker crop calls configure the shared ImagePicker singleton before
 * launching, so settings from one call remain for the next. Two stream helpers copy and close
 * streams.
 */
package com.beldefen.wang.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageCropActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.beldefen.wang.utils.cropimage.CropImageActivity;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * @文件描述: 获取头像的工具类
 */
public class SetHeadUtil {

    /**
     * startActivityForResult方法获得图片
     *
     * @param context
     * @param imagePath
     * @param requestCode 调用相机的请求码
     */
    public static void takePicture(Context context, String imagePath, int requestCode) {
        // 调用相机拍照
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The SysConstant.imageCache directory is created only while external storage is mounted;
        // the rest of the method runs either way.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = new File(SysConstant.imageCache);
            if (!path.exists()) {
                path.mkdirs();
            }
        }
        // An existing file at imagePath is replaced by an empty one so the camera writes a fresh
        // picture; a failure here is only printed and the launch still goes ahead.
        File file = new File(imagePath);
        if (file.exists()) {
            try {
                file.delete();
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // EXTRA_OUTPUT makes the camera save the full image to this file URI, so the caller reads
        // the picture from imagePath once the result arrives.
        Uri imageUri = Uri.fromFile(file);
        camera.putExtra("return-data", true);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        ((Activity) context).startActivityForResult(camera, requestCode);
    }

    /**
     * Same steps as the Activity version, but the result is delivered to the fragment's
     * onActivityResult.
     */
    public static void takePicture(Fragment fragment, String imagePath, int requestCode) {
        // 调用相机拍照
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = new File(SysConstant.imageCache);
            if (!path.exists()) {
                path.mkdirs();
            }
        }
        File file = new File(imagePath);
        if (file.exists()) {
            try {
                file.delete();
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Uri imageUri = Uri.fromFile(file);
        camera.putExtra("return-data", true);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        fragment.startActivityForResult(camera, requestCode);
    }

    /**
     * 从相册中选择图片
     *
     * @param context
     * @param REQUEST_CODE_GET_IMAGE 获取图片的请求码
     */
    public static void openGallery(Context context, int REQUEST_CODE_GET_IMAGE) {
        Intent getAlbum = new Intent(Intent.ACTION_PICK);
        getAlbum.setType("image/*");
        ((Activity) context).startActivityForResult(getAlbum,
                REQUEST_CODE_GET_IMAGE);
    }

    /**
     * Fragment form of openGallery; the picked image's URI is delivered to this fragment.
     */
    public static void openGallery(Fragment fragment, int REQUEST_CODE_GET_IMAGE) {
        Intent getAlbum = new Intent(Intent.ACTION_PICK);
        getAlbum.setType("image/*");
        fragment.startActivityForResult(getAlbum,
                REQUEST_CODE_GET_IMAGE);
    }

    /**
     * 打开多选 选择图片的选择器
     *
     * @param obj         obj 等于 Activity context 或者 Fragment 中的一个 因为startActivityForResult
     *                    方法获得图片
     * @param limit       最大可选的张数
     * @param requestCode 请求码
     */
    public static void multiSelectImage(Object obj, int limit, int requestCode) {
        //打开选择,本次允许选择的数量
        ImagePicker.getInstance().setShowCamera(false);
        // These settings go to the shared ImagePicker singleton and stay there after this call, so
        // they must be set before the grid activity starts.
        ImagePicker.getInstance().setSelectLimit(limit);
        Intent intentImageGrid;
        // Cropping is switched off here because newCropImage leaves it switched on in the same
        // singleton.
        ImagePicker.getInstance().setCrop(false);//多选不允许裁剪
        // obj must be a Fragment or an Activity; any other object, including null, starts nothing
        // and raises no error.
        if (obj instanceof Fragment) {
            intentImageGrid = new Intent(((Fragment) obj).getContext(), ImageGridActivity.class);
            ((Fragment) obj).startActivityForResult(intentImageGrid, requestCode);
        } else if (obj instanceof Activity) {
            intentImageGrid = new Intent(((Activity) obj), ImageGridActivity.class);
            ((Activity) obj).startActivityForResult(intentImageGrid, requestCode);
        }

    }

    /**
     * 打开图片剪切
     *
     * @param context
     * @param imagePath   图片路径
     * @param requestCode 剪切的请求码
     */
    public static void startCropImage(Context context, String imagePath, int requestCode) {

        try {

            Intent cameraIntent = new Intent(context, CropImageActivity.class);// 自定义的类CropImageActivity
            cameraIntent.putExtra("image-path", imagePath);// 在自定义的类中我们将用到这个url所对应的文件 这个文件键需自己定义好与自定义类中键一致

            // Requests a 3:2 aspect crop with a 320 by 180 output; any exception while building or
            // starting the intent, such as a Context that is not an Activity, is only printed.
            cameraIntent.putExtra("scale", true);
            cameraIntent.putExtra("aspectX", 3);
            cameraIntent.putExtra("aspectY", 2);
            cameraIntent.putExtra("outputX", 320);
            cameraIntent.putExtra("outputY", 180);
            ((Activity) context).startActivityForResult(cameraIntent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 拷贝流
     *
     * @param in
     * @param out
     * @throws IOException
     */
    public static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        // Both streams are closed here, also when the copy fails. Only size bytes are written
        // because the last read can fill the buffer partly.
        int size = 0;
        // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the stream.
        byte[] buffer = new byte[1024];
        try {
            while ((size = in.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
        } finally {
            try {
                // The nested finally still closes in when closing out throws; an exception from
                // closing replaces one thrown during the copy.
                out.close();
            } finally {
                in.close();
            }
        }

    }

    /** Closes c if there is one, ignoring a failure to close. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 用ImagePicker剪切图片
     */
    public static void newCropImage(Context context, String outputFile, int requestCode, int type) {
        // outputFile is handed to the crop screen as the only selected image through the shared
        // singleton, not through the intent.
        ImageItem imageItem = new ImageItem();
        imageItem.path = outputFile;
        //图片信息
        ArrayList<ImageItem> mSelectedImages = new ArrayList<>();
        mSelectedImages.add(imageItem);
        //矫正框设置
        ImagePicker.getInstance().setCrop(true);// 允许裁剪（单选才有效）
        ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE);// 裁剪框的形状

        // A type of 0 gives an 800 by 800 pixel output and focus box; any other type uses
        // DeviceUtils.dip2px of 260 for the width and 380 for the height of both.
        int test = 0;
        ImagePicker.getInstance().setOutPutX(type == test ? 800 : DeviceUtils.dip2px(context, 260));// 保存文件的宽度。单位像素
        ImagePicker.getInstance().setOutPutY(type == test ? 800 : DeviceUtils.dip2px(context, 380));// 保存文件的高度。单位像素
        ImagePicker.getInstance().setFocusWidth(type == test ? 800 : DeviceUtils.dip2px(context, 260));// 焦点框的宽度。单位像素(圆形自动取最小值)
        ImagePicker.getInstance().setFocusHeight(type == test ? 800 : DeviceUtils.dip2px(context, 380));// 焦点框的高度。单位像素(圆形自动取最小值)

        ImagePicker.getInstance().setmSelectedImages(mSelectedImages);
        Intent intent = new Intent(context, ImageCropActivity.class);
        // The type is also passed to the crop screen as an intent extra under the key type.
        intent.putExtra("type", type);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
