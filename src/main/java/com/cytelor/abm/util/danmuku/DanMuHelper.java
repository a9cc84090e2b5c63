/*
 * Builds scrolling comment models from DanmakuEntity objects and hands them to registered display
 * parents. add clears each parent and keeps it only by weak reference. addDanMu picks the first or
 * second registered parent, builds a DanMuModel through createDanMuView, and adds it if that
 * parent is still alive. For plain text entries, formatSmilesSpannableString rebuilds the shared
 * faceMap from simles and swaps emoticon tokens for image spans. After release the list is null,
 * so add and addDanMu do nothing.
 */
package com.cytelor.abm.util.danmuku;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.anbetter.danmuku.model.DanMuModel;
import com.anbetter.danmuku.model.utils.DimensionUtil;
import com.anbetter.danmuku.view.IDanMuParent;
import com.anbetter.danmuku.view.OnDanMuTouchCallBackListener;
import com.cytelor.abm.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DanMuHelper {

    private Context mContext;
    /**
     * Maps each token in simles to its drawable resource id, or to 0 when no drawable has that
     * name; formatSmilesSpannableString fills it anew before formatSmileSpan reads it.
     */
    private Map<String, Integer> faceMap;

    /**
     * Emoticon tokens recognised in plain text; the part between "[/" and "]" is looked up as a
     * drawable name, e.g. "[/ai]" looks up drawable "ai".
     */
    public String[] simles = {"[/ai]","[/aixin]","[/ao]","[/bang]","[/baoya]","[/baozhu]","[/bizui]","[/boshi]",
            "[/chenshui]","[/feiwen2]","[/ganmao]","[/gaoxiao]","[/guzhang]","[/han]","[/hongbao]","[/huachi2]",
            "[/jinsheng]","[/jinxing]","[/jirou]","[/kafei]","[/kelian]","[/kouzhao]","[/kun]","[/lefantian]",
            "[/leng]","[/liu]","[/liukoushui]","[/liulei]","[/meiyan]","[/mojing]","[/ningxiao]","[/qingzhu]",
            "[/re]","[/shoushi]","[/sikao2]","[/tanqi2]","[/tianshi]","[/tushe]","[/weiqu2]","[/wen]","[/wuzui]",
            "[/xiaolian]","[/xinsuan]","[/xiqi]","[/yiwen]"};

    /**
     * Registered parents in registration order; addDanMu chooses between index 0 and index 1. Weak
     * references let a view be collected without release being called.
     */
    private ArrayList<WeakReference<IDanMuParent>> mDanMuViewParents;

    public DanMuHelper(Context context){
        mContext = context.getApplicationContext();
        mDanMuViewParents = new ArrayList<>();
    }

    /**
     * Releases each parent that is still reachable, then drops the list and context; a second call
     * skips the loop because the list is already null.
     */
    public void release(){
        if(mDanMuViewParents!=null){
            for(WeakReference<IDanMuParent> danMuViewParent : mDanMuViewParents){
                if(danMuViewParent!=null){
                    final IDanMuParent viewParent = danMuViewParent.get();
                    if(viewParent!=null) {
                        viewParent.release();
                    }
                }
            }

            mDanMuViewParents.clear();
            mDanMuViewParents = null;
        }

        mContext = null;
    }

    /**
     * Clears the parent's existing content before storing it. A null parent is still appended as
     * an empty reference, which addDanMu later skips.
     */
    public void add(IDanMuParent danMuViewParent){
        if(danMuViewParent!=null) {
            danMuViewParent.clear();
        }

        if(mDanMuViewParents!=null){
            mDanMuViewParents.add(new WeakReference<>(danMuViewParent));
        }
    }

    /**
     * Index 0 is always read, and useFirst false reads index 1, so one or two parents must have
     * been added or get throws IndexOutOfBoundsException. The model is built even when the chosen
     * parent has been collected, and is then dropped.
     */
    public void addDanMu(DanmakuEntity entity, boolean useFirst) {
        if(mDanMuViewParents!=null){
            WeakReference<IDanMuParent> mDanMuViewParent = mDanMuViewParents.get(0);
            if(!useFirst){
                mDanMuViewParent = mDanMuViewParents.get(1);
            }

            DanMuModel danMuView = createDanMuView(entity);

            if(mDanMuViewParent!=null &&
                    danMuView!=null){
                if(mDanMuViewParent.get()!=null){
                    mDanMuViewParent.get().add(danMuView);
                }
            }
        }
    }

    /**
     * Type 1 yields a touchable text comment with emoticon images; any other type yields a
     * non-touchable comment built from the rich text list when present, else from the raw text.
     * Both use the same text size, margins and rounded background, with no avatar.
     */
    private DanMuModel createDanMuView(DanmakuEntity entity) {

        final DanMuModel danMuView = new DanMuModel();
        // 显示方式
        danMuView.setDisplayType(1);
        // 优先级
        danMuView.setPriority(50);
        // 距离左边的距离
        danMuView.marginLeft = DimensionUtil.dpToPx(mContext, 30);

        //文本样式弹幕
        if(entity.getType() == 1) {

            //头像宽高
            int width = DimensionUtil.dpToPx(mContext, 30);
            danMuView.avatarWidth = 0;
            danMuView.avatarHeight = 0;

            entity.getAvatar();

            //处理空格实体 + 表情转换
            String words = entity.getText();
            // Only the entity name is replaced, so a following semicolon stays: "a&nbsp;b" becomes
            // "a ;b". The patterns hold no regex metacharacters, so replaceAll acts as a literal
            // replace.
            if(words.contains("&nbsp")){
                words = words.replaceAll("&nbsp", " ");
            }
            if(words.contains("&ensp")){
                words = words.replaceAll("&ensp", " ");
            }
            if(words.contains("&emsp")){
                words = words.replaceAll("&emsp", " ");
            }
            if(words.contains("&thinsp")){
                words = words.replaceAll("&thinsp", " ");
            }
            // Spans are added in place on this object, so the call's return value is not needed.
            SpannableString spannableString = new SpannableString(words);
            formatSmilesSpannableString(spannableString);

            danMuView.textSize = DimensionUtil.spToPx(mContext, 14);
            danMuView.textColor = ContextCompat.getColor(mContext, R.color.light_green);
            danMuView.textMarginLeft = DimensionUtil.dpToPx(mContext, 5);

            danMuView.text = spannableString;

            danMuView.textBackground = ContextCompat.getDrawable(mContext, R.drawable.corners_danmu);
            danMuView.textBackgroundMarginLeft = DimensionUtil.dpToPx(mContext, 15);
            danMuView.textBackgroundPaddingTop = DimensionUtil.dpToPx(mContext, 3);
            danMuView.textBackgroundPaddingBottom = DimensionUtil.dpToPx(mContext, 3);
            danMuView.textBackgroundPaddingRight = DimensionUtil.dpToPx(mContext, 15);

            danMuView.enableTouch(true);
            danMuView.setOnTouchCallBackListener(new OnDanMuTouchCallBackListener() {

                @Override
                public void callBack(DanMuModel danMuModel) {

                }
            });
        }
        //图文混排样式弹幕
        else {

            danMuView.textSize = DimensionUtil.spToPx(mContext, 14);
            danMuView.textColor = ContextCompat.getColor(mContext, R.color.light_green);
            danMuView.textMarginLeft = DimensionUtil.dpToPx(mContext, 5);

            // Passing false means the parser adds no live-message prefix.
            if(entity.getRichText() != null)
                danMuView.text = RichTextParse.parse(mContext, entity.getRichText(), DimensionUtil.spToPx(mContext, 18), false);
            else
                danMuView.text = entity.getText();

            danMuView.textBackground = ContextCompat.getDrawable(mContext, R.drawable.corners_danmu);
            danMuView.textBackgroundMarginLeft = DimensionUtil.dpToPx(mContext, 15);
            danMuView.textBackgroundPaddingTop = DimensionUtil.dpToPx(mContext, 3);
            danMuView.textBackgroundPaddingBottom = DimensionUtil.dpToPx(mContext, 3);
            danMuView.textBackgroundPaddingRight = DimensionUtil.dpToPx(mContext, 15);

            danMuView.enableTouch(false);

        }
        return danMuView;
    }

    /**
     * A BitmapDrawable returns the bitmap it holds. A NinePatchDrawable is drawn at its intrinsic
     * size into a new bitmap, using ARGB_8888 unless it is opaque, which uses RGB_565. Any other
     * drawable type yields null.
     */
    public Bitmap drawable2Bitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Adds image spans in place on the given object and returns that same object. Input shorter
     * than 2 chars is returned untouched. The face map is rebuilt on every call. Only tokens of
     * the form "[/letters or digits]" are matched.
     */
    public SpannableString formatSmilesSpannableString(SpannableString spannableString) {
        if (spannableString.length() < 2) {
            return spannableString;
        }
        String content = spannableString.toString();
        Pattern pattern = Pattern.compile("\\[\\/([a-zA-Z0-9]+)\\]");
        // formatSmileSpan reads this field, so it must be filled before the matching loop.
        faceMap = new HashMap<>();
        initFaceMap();
        Matcher matcher = pattern.matcher(content);
        // In "hi[/ai]" the token covers 2 to 7. Tokens that fit the pattern but are not in simles,
        // such as "[/foo]", stay as text.
        while (matcher.find()) {
            formatSmileSpan(
                    spannableString,
                    content.substring(matcher.start(), matcher.end()),
                    matcher.start());
        }
        return spannableString;
    }

    /**
     * Returns true for a known token even when its id is 0 and no span is set. Returns false for
     * unknown tokens or when creating the span throws. The caller ignores the result.
     */
    private boolean formatSmileSpan(
            Spannable spannable,
            String faceText,
            int startIndex) {
        // 判断是否为预置的表情符
        if (faceMap.containsKey(faceText)) {
            // 取出表情资源ID
            int id = faceMap.get(faceText);
            if (id != 0) {
                try {
                    // 设置图片表情的Span
                    spannable.setSpan(
                            new ImageSpan(mContext, id, ImageSpan.ALIGN_BASELINE),
                            startIndex,
                            startIndex + faceText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Strips "[/" and "]", e.g. "[/feiwen2]" gives "feiwen2", and stores the id of the drawable
     * with that name in this package, or 0 if getIdentifier finds none.
     */
    private void initFaceMap() {
        for (int q = 0; q < simles.length; q++) {
            // 去掉 "[/" 和 "]" 得到资源名
            String subStr = simles[q].substring(2,simles[q].length()-1);

            int r_id = mContext.getResources().getIdentifier(subStr, "drawable", mContext.getPackageName());

            faceMap.put(simles[q], r_id);
        }
    }

}
