/*
 * Shows the stored log text in a scrolling view and lets the user reload it, leave, or share it as
 * a file. Logs are read from the shared LogManager on start, on reload and on share. Sharing
 * therefore sends the current logs, not only what is on screen.
 */
package com.valdaria.wmsdk.core.log

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.valdaria.wmsdk.core.base.applySafeAreaInsets
import com.valdaria.wmsdk.core.base.hideSystemUI
import com.valdaria.wmsdk.core.databinding.ActivityLogViewBinding
import com.lanririo.dc

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LogViewActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLogViewBinding

    private fun loadData() {
        val logManager = LogManager.instance
        binding.tvLogs.text = logManager.getLogs()
        // Posting the scroll lets it run after the new text is laid out, so the bottom it reaches
        // includes that text.
        binding.scrollView.post {
            binding.scrollView.fullScroll(View.FOCUS_DOWN)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        dc.ƎȍƎǍ(this)
        super.onCreate(savedInstanceState)
        // binding is lateinit, so it must be set here before loadData or any listener reads it.
        binding = ActivityLogViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        hideSystemUI(this)
        applySafeAreaInsets(binding.root)
        loadData()
        binding.btnShare.setOnClickListener {
            shareLogs(LogManager.instance.getLogs())
        }
        binding.btnExit.setOnClickListener {
            finish()
        }
        binding.btnReloadLogs.setOnClickListener {
            loadData()
        }
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        dc.ƎȍƎǍ(event)
        // Returning true consumes every touch that reaches the activity unhandled.
        return true
    }

    // 로그를 파일로 저장하고 공유
    fun shareLogs(logs: String) {
        val directory = getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS)
        // With no external files directory, nothing is written and no message is shown.
        if (directory != null) {
            val simpleDateFormat = SimpleDateFormat(dc.`ȍɎˏ̏`(-1670807651), Locale.getDefault())
            val dateStr = simpleDateFormat.format(Date())
            // The name comes from the current time, so two shares that format to the same date
            // string write the same file.
            val logFileName = "$dateStr${dc._Ɣɓɏ(-1256162230)}"
            val logFile = File(directory, logFileName)
            try {
                logFile.writeText(logs, Charsets.UTF_8)
                val fileUri: Uri = FileProvider.getUriForFile(
                    this,
                    applicationContext.packageName + ".weplatfileprovider",
                    logFile
                )

                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_STREAM, fileUri)
                    // Lets the receiving app read the content URI without holding file
                    // permissions.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                startActivity(Intent.createChooser(shareIntent, "Share Logs"))
            } catch (e: Exception) {
                Toast.makeText(this, "${dc._Ɣɓɏ(-1256162126)}${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
