package speech.eval;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for a spoken-English evaluation service, which can't be had here. It recognises no
 * words: it scores a 16-bit mono PCM WAV recording (as MP3Recorder writes it) by how long and how
 * loudly the child spoke, against the time the sentence takes to say (0.4 s a word). A 20 ms frame
 * louder than a whisper counts as spoken; the score is 100 x (spoken time / the sentence's time, at
 * most 1) x (loudness of the spoken frames / a clear voice, at most 1).
 */
public final class SpeechEvaluator {
    private static final double SECONDS_PER_WORD = 0.4, WHISPER = 500, CLEAR = 3000;

    private SpeechEvaluator() {
    }

    /** 0 to 100; 0 for a file that can't be read or holds only silence. */
    public static int score(File wav, String sentence) {
        byte[] b;
        try {
            b = Files.readAllBytes(wav.toPath());
        } catch (IOException e) {
            return 0;
        }
        if (b.length < 44) {
            return 0;
        }
        int rate = (b[24] & 0xff) | (b[25] & 0xff) << 8 | (b[26] & 0xff) << 16 | (b[27] & 0xff) << 24;
        int frame = Math.max(1, rate / 50), spoken = 0;
        double energy = 0;
        for (int at = 44; at + 2 * frame <= b.length; at += 2 * frame) {
            double sum = 0;
            for (int i = at; i < at + 2 * frame; i += 2) {
                int s = (short) ((b[i] & 0xff) | b[i + 1] << 8);
                sum += (double) s * s;
            }
            if (Math.sqrt(sum / frame) > WHISPER) {
                spoken++;
                energy += sum / frame;
            }
        }
        if (spoken == 0) {
            return 0;
        }
        int words = sentence == null || sentence.trim().isEmpty() ? 1 : sentence.trim().split("\\s+").length;
        double length = Math.min(1, spoken * frame / (double) rate / (words * SECONDS_PER_WORD));
        double loudness = Math.min(1, Math.sqrt(energy / spoken) / CLEAR);
        return (int) Math.round(100 * length * loudness);
    }
}
