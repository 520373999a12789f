/*
 * Shows a dialog with a title and a row of caller-defined buttons, configured as a fluent chain.
 * The caller constructs it, then calls setTitle and setButtons, each of which returns the same
 * dialog.
 */
package net.fenberen.android.dokidoki.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import net.fenberen.android.dokidoki.R

class ConfirmDialog(context: Context) : AppCompatDialog(context) {
    init {
        // The transparent window background lets the dialog_confirm layout's own shape show
        // instead of the default dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // setContentView has to run here, before setTitle or setButtons look up tvTitle and
        // bottom_container.
        setContentView(R.layout.dialog_confirm)
        initViews()
        setup()
    }

    private fun initViews() {
    }

    private fun setup() {
    }

    fun setTitle(title: String): ConfirmDialog {
        findViewById<TextView>(R.id.tvTitle)!!.text = title
        return this
    }

    fun setButtons(vararg pairs: Pair<String, (ConfirmDialog, View) -> Unit>): ConfirmDialog {
        // Clearing first makes a second call replace the buttons rather than append to them.
        findViewById<LinearLayout>(R.id.bottom_container)!!.removeAllViews()
        pairs.forEachIndexed { index, it ->
            val button = LayoutInflater.from(context)
                    .inflate(R.layout.item_confirm_dialog_button, findViewById<LinearLayout>(R.id.bottom_container), false) as TextView
            button.text = it.first
            // The handler receives the dialog and the tapped view; the dialog doesn't close
            // itself, so the handler must call dismiss if it should close.
            button.setOnClickListener { view ->
                it.second.invoke(this, view)
            }
            findViewById<LinearLayout>(R.id.bottom_container)!!.addView(button)
            // a divider goes between buttons, not after the last one
            if (index < pairs.size - 1) {
                // For three pairs the container ends up holding button, divider, button, divider,
                // button.
                LayoutInflater.from(context)
                        .inflate(R.layout.item_confirm_dialog_divider, findViewById<LinearLayout>(R.id.bottom_container), false).apply {
                            this@ConfirmDialog.findViewById<LinearLayout>(R.id.bottom_container)!!.addView(this)
                        }
            }
        }
        return this
    }
}
