/*
 * Merges and cuts recordings at the byte level, without decoding the audio. range() turns a time
 * window into a byte span. For MP3 it walks frame headers and adds up their durations; for WAV it
 * uses the byte rate. write() copies the first input's header and then the chosen spans into a new
 * file in the source directory. duration() runs the same frame walk just to total the time.
 */
package com.bm.szs.listenstory.caijian;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 录音文件的合并与裁剪，结果写成原文件所在目录下的新 .mp3 文件。
 * 录音可以是 MP3 帧流（前面可带 ID3v2 标签、末尾可带 ID3v1 标签），也可以是 WAV（RIFF 头 + PCM）。
 */
public class MyCaoZuoMp3Utils2 {
    /**
     * Bitrates in kbps by header bitrate index; this table serves MPEG-1 and the next serves
     * MPEG-2 and 2.5.
     */
    private static final int[] KBPS1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] KBPS2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    /**
     * 把 second 的音频接在 first 后面，返回新文件的路径；index 区分同一次录音里的多次合并
     */
    public static String heBingMp3(String first, String second, String index) throws IOException {
        byte[] a = read(first), b = read(second);
        // A range from 0 to Double.MAX_VALUE covers all the audio of each input, and the second
        // input's header is skipped because its span starts after head(b).
        return write(first, "hebing" + index + "_", a, range(a, 0, Double.MAX_VALUE, null), b, range(b, 0, Double.MAX_VALUE, null));
    }

    /**
     * 只保留 from 秒到 to 秒之间的音频，返回新文件的路径
     */
    public static String cut(String path, double from, double to) throws IOException {
        byte[] d = read(path);
        // The empty span {0, 0} writes nothing from the second input, so the output is the header
        // plus the chosen span.
        return write(path, "caijian_", d, range(d, from, to, null), d, new int[]{0, 0});
    }

    /**
     * 音频时长（秒）
     */
    public static double duration(String path) throws IOException {
        double[] dur = new double[1];
        // With from and to both 0 the span is ignored; the call is made only to fill in the total
        // time.
        range(read(path), 0, 0, dur);
        return dur[0];
    }

    private static byte[] read(String path) throws IOException {
        File f = new File(path);
        byte[] d = new byte[(int) f.length()];
        FileInputStream in = new FileInputStream(f);
        try {
            int n = 0, r;
            while (n < d.length && (r = in.read(d, n, d.length - n)) > 0) n += r;
            return n == d.length ? d : Arrays.copyOf(d, n);
        } finally {
            in.close();
        }
    }

    /**
     * 以 a 的文件头（WAV 头或 ID3v2 标签）开头，依次写入 a、b 里给出的字节段
     */
    private static String write(String like, String name, byte[] a, int[] ra, byte[] b, int[] rb) throws IOException {
        // The output size is the header length plus both span lengths, and it is used to patch the
        // WAV sizes.
        int h = head(a), n = ra[1] - ra[0] + rb[1] - rb[0];
        byte[] head = Arrays.copyOf(a, h);
        if (isWav(a)) {
            // The RIFF size is the file length minus 8, for example a 44-byte header and n = 88200
            // gives 88236; the data chunk size just before the audio becomes n.
            put(head, 4, h - 8 + n);
            put(head, h - 4, n);
        }
        // The file name gets the current time in milliseconds, so repeated saves into one
        // directory get distinct names.
        File out = new File(new File(like).getParentFile(), name + System.currentTimeMillis() + ".mp3");
        FileOutputStream os = new FileOutputStream(out);
        try {
            os.write(head);
            os.write(a, ra[0], ra[1] - ra[0]);
            os.write(b, rb[0], rb[1] - rb[0]);
        } finally {
            os.close();
        }
        return out.getAbsolutePath();
    }

    /**
     * from 秒到 to 秒的音频所在的字节段 {起, 止}；dur 不为空时放入总时长（秒）
     */
    private static int[] range(byte[] d, double from, double to, double[] dur) {
        int p = head(d), end;
        if (isWav(d)) {
            // At fmt content offset 8 WAV stores bytes per second, and at offset 12 the block
            // size; the block size is at least 1.
            int fmt = chunk(d, "fmt "), rate = le(d, fmt + 8, 4), align = Math.max(1, le(d, fmt + 12, 2));
            // The audio ends at the data chunk's declared size, read as unsigned, or at the end of
            // the file if that comes first.
            end = (int) Math.min(d.length, p + (le(d, p - 4, 4) & 0xFFFFFFFFL));
            if (dur != null) dur[0] = (end - p) / (double) rate;
            // Offsets snap down to whole blocks; at 88200 bytes/s and a block of 2, from = 1.5 s
            // gives 132300 bytes past the data start.
            return new int[]{clip(p + align * Math.floor(from * rate / align), p, end), clip(p + align * Math.floor(to * rate / align), p, end)};
        }
        int n = d.length;
        // A trailing 128-byte block that starts with "TAG" is ID3v1 and is left out of the frame
        // scan.
        end = n >= 128 && d[n - 128] == 'T' && d[n - 127] == 'A' && d[n - 126] == 'G' ? n - 128 : n;
        // Both ends default to the audio end, so a time past the last frame gives an empty or
        // open-ended span.
        int s = end, e = end;
        double t = 0;
        while (p + 4 <= end) {
            int[] f = frame(d, p);
            if (f == null) {
                // Bytes that are not a frame header are skipped one at a time until the stream is
                // in sync again.
                p++;
                continue;
            }
            // A frame's start time is checked before its length is added; at 1152/44100 s per
            // frame, from = 1.0 first matches frame 39, which starts at about 1.019 s.
            if (s == end && t >= from) s = p;
            if (e == end && t >= to) e = p;
            t += f[1] / (double) f[2];
            p += f[0];
        }
        if (dur != null) dur[0] = t;
        // The end never falls before the start, so a reversed request yields an empty span.
        return new int[]{s, Math.max(s, e)};
    }

    /**
     * p 处 MPEG Layer III 帧的 {字节数, 采样数, 采样率}，不是帧头时为 null
     */
    private static int[] frame(byte[] d, int p) {
        // ver is the version field, 3 for MPEG-1, 2 for MPEG-2, 0 for MPEG-2.5; bi and si are the
        // bitrate and sample-rate indexes.
        int b1 = d[p + 1] & 0xFF, b2 = d[p + 2] & 0xFF, ver = b1 >> 3 & 3, bi = b2 >> 4, si = b2 >> 2 & 3;
        // Needs 11 sync bits and layer bits for Layer III, and rejects the reserved version, the
        // free and invalid bitrates, and the reserved sample rate.
        if ((d[p] & 0xFF) != 0xFF || (b1 & 0xE6) != 0xE2 || ver == 1 || bi == 0 || bi == 15 || si == 3) return null;
        // The MPEG-1 sample rate is halved for MPEG-2 and quartered for MPEG-2.5.
        int rate = new int[]{44100, 48000, 32000}[si] >> (ver == 3 ? 0 : ver == 2 ? 1 : 2);
        int samples = ver == 3 ? 1152 : 576;
        int kbps = (ver == 3 ? KBPS1 : KBPS2)[bi];
        // Frame bytes are samples/8 times the bitrate over the rate, plus the padding bit; 128
        // kbps at 44100 Hz gives 144 × 128000 / 44100 = 417, or 418 padded.
        return new int[]{samples / 8 * kbps * 1000 / rate + (b2 >> 1 & 1), samples, rate};
    }

    /**
     * 音频数据开始的位置：WAV 为 data 块的内容，MP3 为 ID3v2 标签之后
     */
    private static int head(byte[] d) {
        if (isWav(d)) return chunk(d, "data");
        if (d.length >= 10 && d[0] == 'I' && d[1] == 'D' && d[2] == '3') {
            // The ID3v2 size uses 7 bits per byte; for example 00 00 02 01 gives 257, so the audio
            // starts at byte 267.
            int size = (d[6] & 0x7F) << 21 | (d[7] & 0x7F) << 14 | (d[8] & 0x7F) << 7 | (d[9] & 0x7F);
            // When the footer flag is set, another 10 bytes are skipped; the result never passes
            // the end of the file.
            return Math.min(d.length, 10 + size + ((d[5] & 0x10) != 0 ? 10 : 0));
        }
        return 0;
    }

    private static boolean isWav(byte[] d) {
        return d.length >= 12 && new String(d, 0, 4).equals("RIFF") && new String(d, 8, 4).equals("WAVE");
    }

    /**
     * WAV 中名为 id 的块的内容位置
     */
    private static int chunk(byte[] d, String id) {
        // Chunks follow the 12-byte RIFF header as an id, a size and an odd size padded to even; a
        // long is used so that large sizes cannot overflow the offset.
        for (long p = 12; p + 8 <= d.length; p += 8 + ((le(d, (int) p + 4, 4) & 0xFFFFFFFFL) + 1 & ~1L)) {
            if (new String(d, (int) p, 4).equals(id)) return (int) p + 8;
        }
        // A missing chunk returns the file length, which leaves an empty span.
        return d.length;
    }

    private static int le(byte[] d, int p, int n) {
        int v = 0;
        // Reads n bytes little-endian; for example AC 44 read as bytes 44 AC gives 0xAC44 = 44100.
        for (int i = n - 1; i >= 0; i--) v = v << 8 | d[p + i] & 0xFF;
        return v;
    }

    private static void put(byte[] d, int p, int v) {
        // Writes v as four bytes, lowest byte first.
        for (int i = 0; i < 4; i++) d[p + i] = (byte) (v >> 8 * i);
    }

    private static int clip(double v, int lo, int hi) {
        // Clamps to the range lo to hi, then drops the fraction.
        return (int) Math.max(lo, Math.min(hi, v));
    }
}
