package app.audio.encode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Records the live preview to an MP4: an H.264 encoder fed through its input surface, an optional
 * AAC encoder fed by {@link AudioPoller}, and a MediaMuxer. MirrorEngine sets up the video encoder
 * and the muxer itself and drains both encoders; this class holds the state and does the muxing.
 */
public class MuxerEncoder {
    public static final int AUDIO_SAMPLE_RATE = 44100;
    public static final int AUDIO_CHANNEL_COUNT = 1;
    private static final int AUDIO_BIT_RATE = 64000;

    public volatile boolean recording;
    public volatile boolean endOfStream;
    /** Passed to drawToSurface by MirrorEngine (the sticker snapshot flag of startRecordMS). */
    public volatile boolean stopRequested;
    public volatile boolean muxerStarted;
    /** Maximum recording duration in milliseconds. */
    public volatile long lastTimestamp;
    /** Wall-clock time (System.currentTimeMillis) at which the muxer started, 0 before that. */
    public volatile long startTimeMillis;
    public long lastVideoPresentationTime;
    public long lastAudioPresentationTime;

    public MediaCodec videoEncoder;
    public volatile MediaCodec audioEncoder;
    public MediaCodec.BufferInfo videoBufferInfo;
    public MediaCodec.BufferInfo audioBufferInfo;
    public volatile Surface inputSurface;
    public MediaMuxer muxer;
    public int videoTrackIndex = -1;
    public int audioTrackIndex = -1;
    public ExecutorService executor;
    public AudioPoller audioPoller;

    /** Creates and configures the AAC encoder; audioEncoder stays null if that fails. */
    public void prepareAudioEncoder() {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                AUDIO_SAMPLE_RATE, AUDIO_CHANNEL_COUNT);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            audioEncoder = codec;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            if (codec != null) {
                codec.release();
            }
            audioEncoder = null;
        }
    }

    public void addVideoTrack() {
        videoTrackIndex = muxer.addTrack(videoEncoder.getOutputFormat());
        startMuxerIfReady();
    }

    public void addAudioTrack() {
        audioTrackIndex = muxer.addTrack(audioEncoder.getOutputFormat());
        startMuxerIfReady();
    }

    // The muxer starts once every encoder in use has reported its output format.
    private void startMuxerIfReady() {
        if (muxerStarted || videoTrackIndex < 0 || (audioEncoder != null && audioTrackIndex < 0)) {
            return;
        }
        muxer.start();
        muxerStarted = true;
        startTimeMillis = System.currentTimeMillis();
    }

    public void writeVideoSample(ByteBuffer buffer) {
        lastVideoPresentationTime = writeSample(videoTrackIndex, buffer, videoBufferInfo, lastVideoPresentationTime);
    }

    public void writeAudioSample(ByteBuffer buffer) {
        lastAudioPresentationTime = writeSample(audioTrackIndex, buffer, audioBufferInfo, lastAudioPresentationTime);
    }

    // Codec config data went to the muxer with the track format, and empty buffers (such as the
    // end-of-stream one) carry nothing. Timestamps are kept non-decreasing per track, as the muxer
    // requires.
    private long writeSample(int track, ByteBuffer buffer, MediaCodec.BufferInfo info, long lastPts) {
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 || info.size == 0 || track < 0) {
            return lastPts;
        }
        if (info.presentationTimeUs < lastPts) {
            info.presentationTimeUs = lastPts;
        }
        buffer.position(info.offset);
        buffer.limit(info.offset + info.size);
        muxer.writeSampleData(track, buffer, info);
        return info.presentationTimeUs;
    }

    /** Stops the audio poller and both encoders and finalizes the file; safe to call repeatedly. */
    public synchronized void stopAndRelease() {
        recording = false;
        endOfStream = true;
        if (executor != null) {
            executor.shutdown();
            try {
                // Let the audio poller finish its current read before the encoder is released.
                executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            executor = null;
        }
        if (audioPoller != null) {
            audioPoller.recorder = null;
            audioPoller = null;
        }
        if (videoEncoder != null) {
            try {
                videoEncoder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoEncoder.release();
            videoEncoder = null;
        }
        if (audioEncoder != null) {
            try {
                audioEncoder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            audioEncoder.release();
            audioEncoder = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (muxer != null) {
            try {
                if (muxerStarted) {
                    muxer.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            muxer.release();
            muxer = null;
        }
        muxerStarted = false;
        videoTrackIndex = -1;
        audioTrackIndex = -1;
        startTimeMillis = 0;
    }
}
