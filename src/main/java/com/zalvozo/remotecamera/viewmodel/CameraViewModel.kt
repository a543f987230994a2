/*
 * ViewModel subclass that declares no state or behaviour of its own.
 */
package com.zalvozo.remotecamera.viewmodel

import androidx.lifecycle.ViewModel

class CameraViewModel : ViewModel()
