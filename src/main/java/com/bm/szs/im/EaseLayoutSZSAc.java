/*
 * Shows a fixed welcome text in a titled screen and gives each bracketed section name inside it a
 * foreground color. onCreate sets the layout and title, then builds a SpannableStringBuilder from
 * the content field. It adds one ForegroundColorSpan per marker and only then hands the styled
 * text to the TextView. The content field is set by an instance initializer, so it already holds
 * the text when onCreate reads it.
 */
package com.bm.szs.im;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.bm.base.BaseActivity;
import com.bm.shizishu.R;

public class EaseLayoutSZSAc extends BaseActivity {

    private TextView tv_chatcontent;

    @Override
    public void clickLeft() {
        super.clickLeft();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_easelayoutszs);

        setTitleName("柿子树");



        // Each block below finds a marker with indexOf, which returns only the first occurrence,
        // so a repeated marker would be colored once; each marker appears once in the current
        // text. The end offset is start plus the marker length with both brackets, so 【安全考勤】 (6
        // chars) found at index s colors s to s+6.
        SpannableStringBuilder style=new SpannableStringBuilder(content);
        //安全考勤
        int start=content.indexOf("【安全考勤】");
        int end=start+"【安全考勤】".length();
        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted right after a marker would take the color
        // and text inserted before it would not; the builder is not edited after this. All ten
        // spans use the same color string.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ea5413")),start,end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //小黑板
        int start2=content.indexOf("【小黑板】");
        int end2=start2+"【小黑板】".length();
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ea5413")),start2,end2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //每日食谱
        int start3=content.indexOf("【每日食谱】");
        int end3=start3+"【每日食谱】".length();
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ea5413")),start3,end3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //消息
        int start4=content.indexOf("【消息】");
        int end4=start4+"【消息】".length();
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ea5413")),start4,end4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //柿子推荐
        int start5=content.indexOf("【柿子推荐】");
        int end5=start5+"【柿子推荐】".length();
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ea5413")),start5,end5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //宝贝厨房
        int start6=content.indexOf("【宝贝厨房】");
        int end6=start6+"【宝贝厨房】".length();
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ea5413")),start6,end6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //儿歌故事
        int start7=content.indexOf("【儿歌故事】");
        int end7=start7+"【儿歌故事】".length();
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ea5413")),start7,end7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //我的
        int start8=content.indexOf("【我的】");
        int end8=start8+"【我的】".length();
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ea5413")),start8,end8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //关于柿子树
        int start9=content.indexOf("【关于柿子树】");
        int end9=start9+"【关于柿子树】".length();
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ea5413")),start9,end9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //问题反馈
        int start10=content.indexOf("【问题反馈】");
        int end10=start10+"【问题反馈】".length();
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ea5413")),start10,end10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        // The lookup comes after contentView has set the layout, and setText with the builder
        // keeps the spans.
        tv_chatcontent = findTextViewById(R.id.tv_chatcontent);
        tv_chatcontent.setText(style);

    }

    /**
     * Plain text with \n line breaks; each bracketed marker must stay spelled exactly as in the
     * indexOf lookups in onCreate, because each lookup expects to find its marker.
     */
    String content="亲，终于等到你！\n" +
            "从今天起，\n" +
            "和我们一起关注孩子的成长吧！\n" +
            "\n" +
            "柿子树APP是一款专门为家长、教师、幼儿园服务的幼教互动云平台。\n" +
            "\n" +
            "在这里，\n" +
            "您可以实时获取孩子入、离园信息【安全考勤】\n" +
            "即时查看幼儿在园情况【小黑板】【每日食谱】\n" +
            "及时方便地与教师沟通【消息】\n" +
            "随时了解新颖、有用的育儿咨询【柿子推荐】\n" +
            "轻松应对孩子的挑食厌食【宝贝厨房】\n" +
            "和孩子温柔度过亲子时光【儿歌故事】\n" +
            "……\n" +
            "当然，更多惊喜正在赶来的路上！\n" +
            "如有疑问，您可向我们反馈哦【我的】-【关于柿子树】-【问题反馈】。";
}
