/*
 * Lets the user add entries to a list of sensitive words: the fragment checks the typed text and
 * passes it to SensitiveWordPresenter, which calls back through showWords with the full list.
 * showWords switches between the RecyclerView and the empty message, gives the list to the adapter
 * and refreshes the counter. initViews must run before showWords, because it creates the adapter
 * and the layout manager; until then adapter is null and list updates reach no adapter.
 */
package net.fenberen.android.dokidoki.sensitiveword

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.app.AppFragment
import net.fenberen.android.lib_core.util.ResUtils
import net.fenberen.android.lib_core.util.ToastUtils

class SensitiveWordFragment : AppFragment<SensitiveWordPresenter>(), SensitiveWordView {

    companion object {}

    override fun createPresenter(args: Bundle?): SensitiveWordPresenter {
        return SensitiveWordPresenter()
    }

    override fun bindViews(args: Bundle?) {
    }

    /**
     * Created in initViews with an empty list and kept afterwards; showWords only swaps its
     * contents through setWordsList.
     */
    private var adapter: SensitiveWordPresenter.SensitiveWordAdapter? = null

    // The views of sensitive_word_fragment, looked up in the content view.
    private val llRoot: LinearLayout get() = findViewById(R.id.llRoot)
    private val btn_back: View get() = findViewById(R.id.btn_back)
    private val tvSensitiveWordNum: TextView get() = findViewById(R.id.tvSensitiveWordNum)
    private val etInput: EditText get() = findViewById(R.id.etInput)
    private val tvAdd: TextView get() = findViewById(R.id.tvAdd)
    private val tvSensitiveWordEmpty: TextView get() = findViewById(R.id.tvSensitiveWordEmpty)
    private val rvSensitiveWord: RecyclerView get() = findViewById(R.id.rvSensitiveWord)

    override fun createContentView(args: Bundle?): Int {
        return R.layout.sensitive_word_fragment
    }

    /**
     * Shows the list size as "（ n / 100 ）" with only the number tinted, because the
     * ForegroundColorSpan covers just the count string; three words give "（ 3 / 100 ）" with the 3
     * colored.
     */
    private fun updateSensitiveWordCount(list: ArrayList<String>) {
        var  builder = SpannableStringBuilder()
        var  span = SpannableString(list.size.toString())
        var colorSpan = ForegroundColorSpan( Color.parseColor("#00A8D8"))
        span.setSpan(colorSpan, 0 , span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvSensitiveWordNum.text = builder.append("（ ").append(span).append(" / 100 ）")
    }

    override fun bindListeners(args: Bundle?) {
        btn_back.setOnClickListener {
            finish()
        }

        // Rejects blank input (after trimming) and words already returned by the presenter's
        // getWords, each with a toast, before asking the presenter to store the trimmed text; the
        // comparison is exact, so "Word" and "word" count as different.
        tvAdd.setOnClickListener {
            if (etInput.text.trim().isEmpty()) {
                ToastUtils.showToast(ResUtils.getString(R.string.SensitiveWord_NoContentEnteredPrompt))
                return@setOnClickListener
            }
            val list = mPresenter.getWords()
            if (list.contains(etInput.text.toString().trim())) {
                ToastUtils.showToast(ResUtils.getString(R.string.Account_SensitiveWordAlreadyExist))
                return@setOnClickListener
            }
            mPresenter.updateWord(etInput.text.toString().trim(), 1, 0)
        }

        // Keeps the input at no more than 10 code points
        etInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var string = s.toString()
                // Counts code points, not chars, so an emoji made of a surrogate pair counts once.
                // Cutting one char at a time still ends on a whole code point: ten letters plus
                // one emoji (12 chars, 11 code points) first drop to 11 chars with a lone high
                // surrogate, still 11 code points, then to 10 chars and 10 code points.
                var size = Character.codePointCount(string, 0, string.length)
                if (size > 10) {
                    while (size > 10) {
                        string = string.substring(0, string.length - 1)
                        size = Character.codePointCount(string, 0, string.length)
                    }
                    // setText fires afterTextChanged again, but the shortened text is within the
                    // limit, so the second pass changes nothing; the cursor is then put back at
                    // the end.
                    etInput.setText(string)
                    etInput.setSelection(string.length)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Tapping the background outside the input closes the soft keyboard.
        llRoot.setOnClickListener {
            hideSoftInput()
        }
    }

    override fun initViews(args: Bundle?) {
        rvSensitiveWord.layoutManager = LinearLayoutManager(_mActivity)
        adapter = SensitiveWordPresenter.SensitiveWordAdapter(arrayListOf())
        rvSensitiveWord.adapter = adapter
        updateSensitiveWordCount(arrayListOf())
    }

    override fun onBackPressedSupport(): Boolean {
        finish()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showEmptyView() {
        tvSensitiveWordEmpty.visibility = View.VISIBLE
        rvSensitiveWord.visibility = View.GONE
    }

    override fun setLoading(visible: Boolean) {
        tvAdd.isEnabled = visible
    }

    override fun showWords(list: ArrayList<String>) {
        if (list.isEmpty()) {
            showEmptyView()
        } else {
            rvSensitiveWord.visibility = View.VISIBLE
            tvSensitiveWordEmpty.visibility = View.GONE
            // The input is cleared only when a non-empty list arrives, so a successful add empties
            // the field; an empty list leaves the field and the adapter's current items as they
            // are.
            etInput.setText("")
            adapter?.setWordsList(list)
        }
        updateSensitiveWordCount(list)
    }

}
