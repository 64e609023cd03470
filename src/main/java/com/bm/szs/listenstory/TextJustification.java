/*
 * Re-lays a TextView's text as justified plain text. The text is split into paragraphs on runs of
 * newlines, and each paragraph is broken into lines that fit the given pixel width under the
 * view's paint. Every line but the last of a paragraph is padded with extra spaces until it
 * roughly fills the width, and the result replaces the view's text.
 */
package com.bm.szs.listenstory;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TextJustification {

    //对外调用
    public static void justify(TextView textView, float width) {
        final String text = textView.getText().toString();
        final TextPaint paint = textView.getPaint();

        List<String> result = new ArrayList<String>();
        ArrayList<String> paras = paraBreak(text, textView);
        
        String string = "";
        for(int i = 0; i<paras.size();i++) {
        	result = lineBreak(paras.get(i).trim(), paint, width);
        	// Lines are joined with spaces, not newlines. Any leading whitespace on a paragraph's first
        	// line is stripped, and each paragraph ends with one newline.
        	string = string + TextUtils.join(" ", result).replaceFirst("\\s*", "").replaceFirst("\\s*", "") + "\n";        	
        }
        textView.setText(string);
    }

    //控制每行空格数量
    private static String justifyLine(String line, int needSpace) {
    	String[] sp = line.split("\\s");
    	// 单个词无法分配空格
    	if (sp.length < 2) {
    		return line;
    	}
    	String singleSp = " ";
    	String mSpace = singleSp;
    	// Spaces are shared out across the gaps between words. For 3 words and needSpace 5, num is
    	// 5/2 = 2, so each gap gets 1 + 2 spaces, and the first 5%2 = 1 gaps get one more; the
    	// last word is also followed by the padding.
    	int num = needSpace / (sp.length-1);
    	while(num> 0) {
    		mSpace = mSpace + " ";
    		num = num -1;
    	}
    	int mNum = needSpace % (sp.length-1);
    	int leng = 0;
    	String newString = "";
    	for(String s : sp) {
    		if(leng < mNum)
    			newString += s + " " + mSpace;
    		else
    			newString +=s + mSpace;
    		leng ++;
    	}
        return newString;
    }

    private static ArrayList<String> lineBreak(
            String paraLine, Paint paint, float width) {
        final String[] words = paraLine.split("\\s");

        ArrayList<String> result = new ArrayList<String>();
        //对于每个段落在给定paint下按照width进行分行
        String current = "";
        for (String word : words) {
        	//若不超过一行
            String candidate = current.isEmpty() ? word : current + ' ' + word;
            if (paint.measureText(candidate) <= width) {
                current = candidate;
            }
            //折行
            else {
            	//算出空格个数
            	int needSpace = (int)((width - paint.measureText(current)) / paint.measureText(" "));
                String justifiedLine = justifyLine(current,needSpace);
                result.add(justifiedLine);
                current = word;
            }
        }
        // The last line of each paragraph is added as it is, without padding.
        result.add(current);
        return result;
    }
    
    public static ArrayList<String> paraBreak(String text, TextView textView) {
    	ArrayList<String> lines = new ArrayList<String>();
    	String[] paras = text.split("\\n+");
    	for(String s : paras) {
    		lines.add(s);
    	}
    	return lines;
    }

}
