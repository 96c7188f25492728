// Stand-in for zxing-lite's CaptureActivity (com.king.zxing): the camera scanner needs CameraX,
// which no registry serves, so the user types the code and confirms; it is returned with
// RESULT_OK under CameraScan.SCAN_RESULT.
package com.king.zxing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.evsatro.runfast.R

open class CaptureActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stub_capture)
        val input = findViewById<EditText>(R.id.stub_capture_input)
        findViewById<android.view.View>(R.id.stub_capture_confirm).setOnClickListener {
            val code = input.text.toString().trim()
            if (code.isEmpty()) {
                input.error = "请输入条码内容"
                return@setOnClickListener
            }
            setResult(RESULT_OK, Intent().putExtra(CameraScan.SCAN_RESULT, code))
            finish()
        }
    }
}
