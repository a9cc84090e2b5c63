/*
 * Joins a list of rich messages into one styled string: an optional yellow live-message prefix,
 * then each message in order, with a colour span covering exactly what was appended. Messages of
 * type "text" use their own hex colour; any other type appends its content in green.
 */
package com.cytelor.abm.util.danmuku;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.cytelor.abm.R;

import java.util.ArrayList;

public class RichTextParse {
    public static SpannableStringBuilder parse(Context mContext, ArrayList<RichMessage> messages, int textSize, boolean sendLive){
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        if(sendLive) {
            //添加文字
            String tempText = "直播消息：";
            ssb.append(tempText);

            //黄色文本
            int yellow = ContextCompat.getColor(mContext, R.color.live_yellow);
            ForegroundColorSpan fontColorSpanYellow = new ForegroundColorSpan(yellow);
            ssb.setSpan(fontColorSpanYellow, 0, tempText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        for(RichMessage message:messages)
        {
            // Taken before appending so the span starts at this message and does not cover the
            // prefix or earlier messages.
            int start  = ssb.length();
            if("text".equals(message.getType()))
            {
               //添加文字
                String tempText = message.getContent();
                ssb.append(tempText);

                //指定颜色文本，默认白色
                String color = message.getColor();
                // A missing colour means white. The value is hex without "#", so "FF0000" becomes
                // "#FF0000"; Color.parseColor throws IllegalArgumentException on anything it
                // cannot parse.
                if(TextUtils.isEmpty(color))
                {
                    color = "FFFFFF";
                }
                ForegroundColorSpan fontColorSpan = new ForegroundColorSpan(Color.parseColor("#" + color));
                ssb.setSpan(fontColorSpan, start, start+tempText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else
            {
                // Non-text entries are shown as their name text, not as an image.
                String emotionName=message.getContent();
               //添加表情名
                ssb.append(emotionName);

                //绿色文本
                int green = ContextCompat.getColor(mContext, R.color.light_green);
                ForegroundColorSpan fontColorSpanGreen = new ForegroundColorSpan(green);
                ssb.setSpan(fontColorSpanGreen, start, start+emotionName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }



        return ssb;
    }
}
