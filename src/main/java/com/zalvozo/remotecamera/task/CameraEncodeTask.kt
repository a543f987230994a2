/*
 * Encodes raw YUV frames to H.264 with a MediaCodec in asynchronous callback mode and hands key
 * frames, prefixed with the codec's SPS/PPS config bytes, to a SendVideoTask. Callers push frames
 * through inputFrameToEncoder. Each frame goes straight into an encoder input the codec has
 * already offered, or it waits in a bounded queue until onInputBufferAvailable pulls it. Both
 * paths take the freeInputs lock, which also guards frameIndex, so a free input and a waiting
 * frame cannot both sit idle. initMediaCodec must run before inputFrameToEncoder, and stop
 * releases the codec and then the sender.
 */
package com.zalvozo.remotecamera.task

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.util.Log
import com.zalvozo.remotecamera.NdiSDK
import java.io.IOException
import java.util.concurrent.ArrayBlockingQueue

// 录camera 音频不额外录
class CameraEncodeTask {

    private lateinit var mEncoder : MediaCodec


    private val CACHE_BUFFER_SIZE = 8
    /**
     * Holds at most 8 frames. Once it is full, offer returns false and the frame is dropped, which
     * inputFrameToEncoder only logs.
     */
    private val mInputDatasQueue: ArrayBlockingQueue<ByteArray> = ArrayBlockingQueue(CACHE_BUFFER_SIZE)

    /**
     * Encoder inputs that came free while no frame was waiting; inputFrameToEncoder fills them.
     */
    private val freeInputs = ArrayDeque<Int>()
    /**
     * Counts the frames queued to the encoder and is read and incremented only under the
     * freeInputs lock.
     */
    private var frameIndex = 0L
    private lateinit var sendVideoTask : SendVideoTask

    private val WIDTH = 720
    private val HEIGHT = 1280

    private val bitRate = 50_000_000

    private val frameRate = 1

    private val iFrameInterval = 1

    @Throws(IOException::class)
    fun initMediaCodec(width: Int, height: Int) {
        // A local captured by the callback and filled by the codec-config output. It stays empty
        // until that output arrives, so a key frame seen earlier would be sent with no prefix.
        var configbyte = byteArrayOf()
        val colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible

        val vFormat = MediaFormat.createVideoFormat(
            MediaFormat.MIMETYPE_VIDEO_AVC,
            width, height
        )
        vFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat)
        vFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
        vFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
        vFormat.setInteger(MediaFormat.KEY_ROTATION, 180)
        vFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval)

        // 创建编码器
        mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        // The callback must be set before configure for the codec to run asynchronously. After
        // that, every buffer exchange happens in these methods.
        mEncoder.setCallback(object : MediaCodec.Callback() {
            override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {

                val inputBuffer = mEncoder.getInputBuffer(index)

                if (inputBuffer != null) {
                    inputBuffer.clear();
                    // poll() does not block. With no frame waiting, the input is kept for the next
                    // frame instead of being queued empty.
                    synchronized(freeInputs) {
                        val needEncodeData = mInputDatasQueue.poll()
                        if (needEncodeData == null) {
                            freeInputs.addLast(index)
                            return
                        }
                        inputBuffer.put(needEncodeData)
                        mEncoder.queueInputBuffer(index, 0, needEncodeData.size, computePresentationTime(frameIndex++), 0)
                    }
                }
            }

            override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
                Log.d("wsw", "onOutputBufferAvailable = " + index)
                val outPutBuffer = codec.getOutputBuffer(index)
                if (outPutBuffer != null) {
                    val outData = ByteArray(info.size)
                    outPutBuffer.get(outData)
                    // Compares the whole flags value, so a buffer counts as config or key frame
                    // only when that flag is the only one set. Any other buffer goes to the
                    // logging branch and is released without being sent.
                    when(info.flags){
                        MediaCodec.BUFFER_FLAG_CODEC_CONFIG -> {
                            // 保存pps/sps
                            configbyte = outData
                        }
                        MediaCodec.BUFFER_FLAG_KEY_FRAME -> {
                            // For example, 30 config bytes and a 5000-byte key frame give a
                            // 5030-byte array with the config first.
                            val keyframe = ByteArray(info.size + configbyte.size)
                            System.arraycopy(configbyte, 0, keyframe, 0, configbyte.size)
                            System.arraycopy(outData, 0, keyframe, configbyte.size, outData.size);

                            sendData(keyframe)
                        }
                        else -> {
                            Log.d("wsw", "正常数据")
                        }
                    }

                    // Reached in every non-null branch, so each output buffer goes back to the
                    // codec.
                    codec.releaseOutputBuffer(index, false)
                } else {
                    Log.d("wsw", "outbuffer is null")
                }
            }

            override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
                e.printStackTrace()
                Log.e("wsw", "codec onError = $e")
            }

            override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {

            }

        })

        mEncoder.configure(vFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)

        // The sender gets the configured encoder and is started here. Key frames reach it through
        // sendData.
        sendVideoTask = SendVideoTask(mEncoder)
        sendVideoTask.start()
    }

    fun inputFrameToEncoder(needEncodeData : ByteArray) {
        synchronized(freeInputs) {
            // A free encoder input takes the frame at once (none is free while frames wait).
            val index = freeInputs.removeFirstOrNull()
            if (index != null) {
                // Indices in freeInputs were stored by onInputBufferAvailable only after
                // getInputBuffer returned non-null there.
                val inputBuffer = mEncoder.getInputBuffer(index)!!
                inputBuffer.clear()
                inputBuffer.put(needEncodeData)
                mEncoder.queueInputBuffer(index, 0, needEncodeData.size, computePresentationTime(frameIndex++), 0)
                return
            }
            Log.d("wsw", "-----> inputEncoder queue result = ${mInputDatasQueue.offer(needEncodeData)} queue current size = ${mInputDatasQueue.size}")
        }
    }

    /**
     * Gives microseconds: 132 plus one second per frame at frameRate 1, so frame 3 gets 3_000_132.
     */
    private fun computePresentationTime(frameIndex: Long): Long {
        return 132 + frameIndex * 1000000 / frameRate
    }

    @Throws(IOException::class)
    fun stop(){
        // Guarded so that calling stop before initMediaCodec skips the encoder and goes on to stop
        // the sender if it exists.
        if (::mEncoder.isInitialized) {
            mEncoder.stop()
            mEncoder.release()
            // Inputs kept for the next frame belonged to the released codec.
            synchronized(freeInputs) { freeInputs.clear() }
        }
        if (::sendVideoTask.isInitialized) {
            sendVideoTask.stop()
        }
    }

    private fun sendData(data : ByteArray) {
        sendVideoTask.sendData(data)
    }

    private fun sendData(data: ByteArray, headData : ByteArray) {
        // Pushes straight to NdiSDK with the fixed 720×1280 size, not the size given to
        // initMediaCodec. frameRate * iFrameInterval passes 1 × 1 = 1.
        NdiSDK.projectionPush(data, data.size, headData, headData.size, WIDTH, HEIGHT, bitRate, frameRate * iFrameInterval, 0, true)
    }

}
