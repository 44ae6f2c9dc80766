package app.audio.encode;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;

/**
 * Reads microphone PCM with AudioRecord and queues it into the recorder's AAC encoder, on the
 * recorder's single-thread executor. When the recorder signals end of stream, the last buffer is
 * queued with BUFFER_FLAG_END_OF_STREAM and polling ends.
 */
public class AudioPoller implements Runnable {
    private static final long DEQUEUE_TIMEOUT_US = 10000;

    public volatile MuxerEncoder recorder;

    /** Runs the poll loop on the recorder's executor, which then terminates when the loop ends. */
    public void startPolling() {
        MuxerEncoder rec = recorder;
        rec.executor.execute(this);
        rec.executor.shutdown();
    }

    @Override
    public void run() {
        MuxerEncoder rec = recorder;
        if (rec == null) {
            return;
        }
        int minSize = AudioRecord.getMinBufferSize(MuxerEncoder.AUDIO_SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, MuxerEncoder.AUDIO_SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 4096) * 4);
            audioRecord.startRecording();
            boolean eosQueued = false;
            while (!eosQueued && recorder == rec) {
                MediaCodec encoder = rec.audioEncoder;
                if (encoder == null) {
                    break;
                }
                int index = encoder.dequeueInputBuffer(DEQUEUE_TIMEOUT_US);
                if (index < 0) {
                    continue;
                }
                ByteBuffer buffer = encoder.getInputBuffers()[index];
                buffer.clear();
                int len = audioRecord.read(buffer, buffer.capacity());
                // Same clock as the video frames from the input surface (System.nanoTime).
                long ptsUs = System.nanoTime() / 1000;
                eosQueued = rec.endOfStream;
                encoder.queueInputBuffer(index, 0, Math.max(len, 0), ptsUs,
                        eosQueued ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            }
        } catch (Exception e) {
            // Also reached when the encoder is stopped or released under the loop.
            e.printStackTrace();
        } finally {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                audioRecord.release();
            }
        }
    }
}
