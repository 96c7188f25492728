package com.evsatro.runfast.zzsendtmp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evsatro.runfast.R
import com.evsatro.runfast.databinding.SendOrderDialogBinding
import com.evsatro.runfast.databinding.SendOrderItemBinding
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class SendLookTmpTest {
    @Test
    fun look() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val b = SendOrderDialogBinding.inflate(activity.layoutInflater)
        b.tvFromMark.text = "美团 #12"
        b.tvSendTime.text = "05-01 12:00"
        b.llQrCourier.visibility = View.VISIBLE
        b.cvPalatform.visibility = View.VISIBLE
        b.clSpecially.visibility = View.VISIBLE
        b.tvSpeciallyDesc.text = "专人直送，骑手只送这一单"
        b.llSingleDelivery.visibility = View.VISIBLE
        b.tvNoDeliveriesBottom.visibility = View.GONE
        b.tvFee.text = "12.50"
        b.tvPreTimes.text = "立即送达"
        b.viewBlue.visibility = View.VISIBLE
        b.btQuestion.visibility = View.VISIBLE
        b.tvPayAway.text = "扣储备金"
        b.tvMoney.text = "(￥100)"
        val item = SendOrderItemBinding.inflate(activity.layoutInflater, b.recyclerView, false)
        item.tvDeliveryName.text = "速达配送"; item.tvFee.text = "8.00"; item.tvDistance.text = "2.1km"
        item.ivSelect.setImageResource(R.drawable.select_on)
        (b.recyclerView.parent as android.view.ViewGroup).addView(item.root, 4)
        activity.setContentView(b.root)
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1480, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1480)
        val bmp = Bitmap.createBitmap(720, 1480, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        FileOutputStream("/tmp/send/look.png").use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
