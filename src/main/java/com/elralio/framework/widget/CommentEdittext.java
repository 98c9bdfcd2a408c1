/*
 * Multi-line comment input that adds nothing to EditText beyond a constructor taking XML
 * attributes.
 */
package com.elralio.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 多行评论输入框
 */
public class CommentEdittext extends EditText {

	public CommentEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
