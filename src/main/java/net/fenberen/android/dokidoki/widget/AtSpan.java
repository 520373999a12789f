/*
 * A foreground color span type, black unless another color is given.
 */
package net.fenberen.android.dokidoki.widget;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

public class AtSpan extends ForegroundColorSpan
{
	public AtSpan(int color)
	{
		super(color);
	}

	public AtSpan()
	{
		super(Color.parseColor("#000000"));
	}
}
