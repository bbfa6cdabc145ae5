/*
 * Shows the signed-in user's QR card: avatar, name and optional extra text taken from the
 * launching Intent, the phone number saved in shared preferences, and a QR image that Glide
 * fetches from the server. onCreate sets the layout, and findLayout binds every view before it
 * calls initData, so the views exist when data fills them. generateQRCode is a second route that
 * builds the QR bitmap on the device from a URL instead.
 */
package com.beldefen.wang.ui.activity.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.utils.SharedPreferencesUtils;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.CircleImageView;

import java.net.URLEncoder;

import zxing.EncodingHandler;

public class QrCardActivity extends BaseActivity {

    private CircleImageView civ_head_image;
    private TextView tv_user_name;
    private TextView tv_wei_ding,tv_user_mobile;
    private ImageView iv_qr_code;
    private String name,phoneNum,photo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcard);
        findLayout();
    }

    private void findLayout() {
        civ_head_image=(CircleImageView)findViewById(R.id.civ_head_image);
        tv_user_name=(TextView)findViewById(R.id.tv_user_name);
        tv_wei_ding=(TextView)findViewById(R.id.tv_wei_ding);
        tv_user_mobile=(TextView)findViewById(R.id.tv_user_mobile);
        iv_qr_code=(ImageView)findViewById(R.id.iv_qr_code);
        initData();
    }

   /**
    * The Intent extras are "photo", "name" and "weiding". Both Glide loads show default_img while
    * loading and again if the load fails.
    */
   private void initData() {
        setTitle("二维码名片");
        isShowAdd(false);
        photo = getIntent().getStringExtra("photo");
        Glide.with(this)
                .load(photo)
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .into(civ_head_image);
        name=getIntent().getStringExtra("name");
       tv_user_name.setText(name);
       String ding=getIntent().getStringExtra("weiding");
       // If no "loginphone" value is stored, this falls back to "" and the mobile field shows
       // empty.
       phoneNum = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "loginphone", "");//用户手机号
       // The text is set only when the extra is present and non-empty, so otherwise the layout's
       // own text stays.
       if (!TextUtils.isEmpty(ding)){
           tv_wei_ding.setText(ding);
       }
       tv_user_mobile.setText(phoneNum);

       // The server renders the QR code itself; the user's token goes into the query string
       // because this is a plain image URL with no headers.
       String IMGUrl=SysConstant.host_url+"v1/personal/qrcode?access-token="+ Params.getUserToken(mContext);
       Glide.with(this)
               .load(IMGUrl)
               .placeholder(R.mipmap.default_img)
               .error(R.mipmap.default_img)
               .into(iv_qr_code);
    }



    //根据url生成二维码code
    private void generateQRCode(String url) {
        try {
            // The URL is percent-encoded first, so the QR holds the encoded form; for example, a
            // space becomes "+".
            String input_utf8 = URLEncoder.encode(url, "utf-8");
            Bitmap mBitmap = EncodingHandler.createQRCode(input_utf8,500);
           iv_qr_code.setImageBitmap(mBitmap);
        } catch (Exception e) {
            // On failure the trace is only printed and the image view keeps whatever it showed
            // before.
            e.printStackTrace();
        }
    }

}
