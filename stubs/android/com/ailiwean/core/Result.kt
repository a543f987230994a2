// Stands in for the NBZxing scanner library (com.ailiwean.core), which no registry serves:
// the decoded content handed to FreeZxingView.onScanResult.
package com.ailiwean.core

class Result(val text: String)
