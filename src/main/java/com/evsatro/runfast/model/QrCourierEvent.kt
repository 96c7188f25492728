package com.evsatro.runfast.model

/**
 * EventBus event carrying the courier read from a scanned QR code.
 */
class QrCourierEvent(var qrCourier: QrCourier = QrCourier())
