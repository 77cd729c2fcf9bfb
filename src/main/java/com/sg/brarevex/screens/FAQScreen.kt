/*
 * Sets the FAQ header title and routes taps to viewClick, which goes back or starts a mail draft.
 * The draft is addressed to the contact string resource, and its subject joins the app name and
 * the ask-question text.
 */
package com.sg.brarevex.screens

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.ads.Refreshable
import com.sg.brarevex.R

/**
 * Frequently asked questions, written in the layout, and a row to ask a question by mail.
 */
class FAQScreen : BaseActivity() {

    override fun getLayoutResId(): Int? = R.layout.activity_faq_screen

    override fun getConsentCallback(): Refreshable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupEdgeToEdge(findViewById(R.id.llFaqMain))
        findViewById<TextView>(R.id.tvHeaderTitle)?.text = getString(R.string.faq)
    }

    /** Click method of FAQScreen_ViewBinding (ivBack, clAskQue). */
    fun viewClick(view: View) {
        when (view.id) {
            R.id.ivBack -> onBackPressed()
            R.id.clAskQue -> askQuestion()
        }
    }

    private fun askQuestion() {
        // SENDTO with a mailto Uri offers only apps that handle mail addresses.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.faq_contact_email)))
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - " + getString(R.string.faq_ask_question))
        try {
            startActivity(intent)
        } catch (e: Exception) {
            // Without a mail app, startActivity throws and a toast explains it instead.
            showToast(getString(R.string.faq_no_mail_app), true)
        }
    }
}
