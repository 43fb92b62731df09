package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * WAV音频数据写入.
 */
public class WavWriter {

	private RandomAccessFile output = null;
	private short channels;
	private int sampleRate;
	private short bitsPerSample;

	/**
	 * 构造函数.创建WAV输出文件.
	 * 
	 * @param file
	 * @param sampleRate
	 * @throws IOException
	 */
	public WavWriter(File file, int sampleRate) throws IOException {

		// mono pcm
		this.open(file, (short) 1, sampleRate, (short) 16);
	}

	/**
	 * 打开音频文件.
	 * 
	 * @param file
	 * @param channels
	 * @param sampleRate
	 * @param bitsPerSample
	 * @return
	 * @throws IOException
	 */
	private boolean open(File file, short channels, int sampleRate, short bitsPerSample) throws IOException {

		if (null == file) {

			return false;
		}

		output = new RandomAccessFile(file, "rw");
		if (null == output) {

			return false;
		}

		this.channels = channels;
		this.sampleRate = sampleRate;
		this.bitsPerSample = bitsPerSample;

		// This reserves a zero-filled 44-byte (0x2c) header. writeHeader fills it once the data
		// length is known, so it must run after the last sample.
		byte[] wavHeader = new byte[0x2c];

		output.write(wavHeader);

		return true;
	}

	public void writeString(String data) throws IOException {

		int i;
		for (i = 0; i < data.length(); i++) {

			// Only the low byte of each char is written, so the tags must be ASCII.
			output.write(data.charAt(i));
		}
	}

	/**
	 * Append 4 byte, little endian to the output file.
	 * 
	 * @param data
	 * @throws IOException
	 */
	public void writeInt(int data) throws IOException {

		// RandomAccessFile.write(int) keeps only the low 8 bits, so each shift emits one byte,
		// lowest first.
		output.write((data >> 0));
		output.write((data >> 8));
		output.write((data >> 16));
		output.write((data >> 24));
	}

	/**
	 * Append 2 byte, little endian to the output file.
	 * 
	 * @param data
	 * @throws IOException
	 */

	public void writeShort(short data) throws IOException {

		output.write((data >> 0));
		output.write((data >> 8));
	}

	/**
	 * 获取波形文件数据区长度.
	 * 
	 * @return
	 * @throws IOException
	 */
	public int getDataLength() throws IOException {

		// Every byte past the 44-byte header counts as sample data.
		return (int) (output.length() - 0x2c);
	}

	/**
	 * Update the wav file's header.
	 * 
	 * @throws IOException
	 */
	public void writeHeader() throws IOException {

		// This rewrites the header in place. The RIFF size is 36 plus the data length. For
		// example, mono 16-bit at 16000 Hz gives a byte rate of 32000 and a block align of 2.
		output.seek(0); // to the beginning
		writeString("RIFF");
		// 0x00
		writeInt(0x24 + getDataLength());
		// 0x04
		writeString("WAVE");
		// 0x08
		writeString("fmt ");
		// 0x0c
		writeInt(0x10);
		// 0x10
		writeShort((short) 0x01);
		// 0x14
		writeShort(channels);
		// 0x16
		writeInt(sampleRate);
		// 0x18
		writeInt(channels * sampleRate * bitsPerSample / 8);
		// 0x1c
		writeShort((short) (channels * bitsPerSample / 8));
		// 0x20
		writeShort(bitsPerSample);
		// 0x22
		writeString("data");
		// 0x24
		writeInt(getDataLength());
		// 0x28
	}

	/**
	 * Closes the output file; call it after the last writeHeader.
	 */
	public void close() throws IOException {

		output.close();
	}
}
