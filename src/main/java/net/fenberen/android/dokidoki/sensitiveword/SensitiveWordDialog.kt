/*
 * Dialog that lists the user's sensitive words and lets them add new ones. It implements
 * SensitiveWordView, so the SensitiveWordPresenter created in initViews loads the words and calls
 * back showWords, showEmptyView and setLoading. The add button checks the trimmed input before
 * passing it to the presenter. Input is capped at 10 code points, and a colored counter shows the
 * word count against 100. Dismissing detaches the presenter and unregisters its events.
 */
package net.fenberen.android.dokidoki.sensitiveword

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.dialog.BaseDialog2
import net.fenberen.android.lib_core.util.ResUtils
import net.fenberen.android.lib_core.util.ToastUtils

internal class SensitiveWordDialog(context: Context?) : BaseDialog2(context, 2131886313), SensitiveWordView {
    private var adapter: SensitiveWordPresenter.SensitiveWordAdapter? = null
    var presenter: SensitiveWordPresenter? = null
        private set
    protected override fun createContentView(): Int {
        return 2131493047
    }

    /**
     * Both checks always report true, so the presenter treats the dialog as live until dismiss
     * detaches it.
     */
    override fun isPageActive(): Boolean {
        return true
    }

    override fun isPageValid(): Boolean {
        return true
    }

    /**
     * The presenter is attached before loadWords, so the loaded words have a view to reach; the
     * adapter starts with an empty list.
     */
    protected override fun initViews() {
        presenter = SensitiveWordPresenter()
        presenter!!.attach(this, activity)
        findViewById<RecyclerView>(R.id.rvSensitiveWord)!!.setLayoutManager(LinearLayoutManager(activity))
        adapter = SensitiveWordPresenter.SensitiveWordAdapter(arrayListOf())
        findViewById<RecyclerView>(R.id.rvSensitiveWord)!!.setAdapter(adapter)
        presenter!!.loadWords()
    }

    /**
     * The counter reads zero until the presenter delivers words.
     */
    protected override fun bindViews() {
        updateCount(ArrayList<String>())
    }

    protected override fun bindListener() {
        findViewById<TextView>(R.id.tvAdd)!!.setOnClickListener(View.OnClickListener {
            // Whitespace-only input is rejected, and the duplicate check compares the same trimmed
            // text against the presenter's current words.
            if (findViewById<EditText>(R.id.etInput)!!.getText().trim().isEmpty()) {
                ToastUtils.showToast(ResUtils.getString(2131821978))
                return@OnClickListener
            }
            if (presenter!!.getWords().contains(findViewById<EditText>(R.id.etInput)!!.getText().toString().trim())) {
                ToastUtils.showToast(ResUtils.getString(2131822275))
                return@OnClickListener
            }
            presenter!!.updateWord(findViewById<EditText>(R.id.etInput)!!.getText().toString().trim(), 1, 0)
        })
        findViewById<EditText>(R.id.etInput)!!.addTextChangedListener(object : TextWatcher {
            // Cuts one char at a time until at most 10 code points remain: 12 letters lose 2.
            // setText fires this watcher again, but the text is then within the limit, so it
            // stops. The cursor is moved to the end.
            override fun afterTextChanged(editable: Editable?) {
                var text = editable.toString()
                var length = Character.codePointCount(text, 0, text.length)
                if (length > 10) {
                    text = text.substring(0, text.length - 1)
                    length = Character.codePointCount(text, 0, text.length)
                    while (length > 10) {
                        text = text.substring(0, text.length - 1)
                        length = Character.codePointCount(text, 0, text.length)
                    }
                    findViewById<EditText>(R.id.etInput)!!.setText(text)
                    findViewById<EditText>(R.id.etInput)!!.setSelection(text.length)
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * finish routes here, so a presenter asking the view to finish closes the dialog and also
     * releases the presenter.
     */
    override fun dismiss() {
        super.dismiss()
        presenter?.detach()
        presenter?.unregisterEvents()
    }

    override fun finish() {
        dismiss()
    }

    /**
     * A non-empty list shows the recycler, clears the input and hands the words to the adapter;
     * the counter updates in either case.
     */
    override fun showWords(words: ArrayList<String>) {
        if (words.isEmpty()) {
            showEmptyView()
        } else {
            findViewById<RecyclerView>(R.id.rvSensitiveWord)!!.setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tvSensitiveWordEmpty)!!.setVisibility(View.GONE)
            findViewById<EditText>(R.id.etInput)!!.setText("")
            if (adapter != null) adapter!!.setWordsList(words)
        }
        updateCount(words)
    }

    override fun showEmptyView() {
        findViewById<TextView>(R.id.tvSensitiveWordEmpty)!!.setVisibility(View.VISIBLE)
        findViewById<RecyclerView>(R.id.rvSensitiveWord)!!.setVisibility(View.GONE)
    }

    override fun setLoading(loading: Boolean) {
        findViewById<TextView>(R.id.tvAdd)!!.setEnabled(loading)
    }

    override fun setFragmentResult(requestCode: Int, result: Bundle?) {}
    /**
     * Only the number is colored: three words render as "（ 3 / 100 ）" with the 3 highlighted.
     */
    private fun updateCount(words: ArrayList<String>) {
        val builder = SpannableStringBuilder()
        val numStr = SpannableString(words.size.toString())
        numStr.setSpan(ForegroundColorSpan(Color.parseColor("#00A8D8")), 0, numStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tvSensitiveWordNum)!!.setText(builder.append("（ ").append(numStr).append(" / 100 ）"))
    }

    /**
     * Unwraps nested ContextWrapper base contexts until an Activity is found, or returns null if
     * the chain has none.
     */
    val activity: Activity?
        get() {
            var context = getContext()
            while (context is ContextWrapper) {
                if (context is Activity) {
                    return context
                }
                context = (context as ContextWrapper).getBaseContext()
            }
            return null
        }
}
