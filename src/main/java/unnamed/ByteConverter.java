/*
 * Converts raw bytes into 16-bit shorts, either in a given byte order or in the device's native
 * order, through a lazily created shared instance.
 */
package unnamed;

import java.nio.ByteOrder;

public class ByteConverter {
	
	private static ByteConverter instance = null;
	
	public static ByteConverter getInstance(){
		if(instance == null)
			instance = new ByteConverter();
		
		return(instance);
	}
	
	public boolean isBigEndian(){
		return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
	} 
	
	/**
	 * Folds up to two bytes into a short, shifting left 8 bits per byte; for example, {0x12, 0x34}
	 * gives 0x1234 big-endian and 0x3412 little-endian, and an empty array gives 0.
	 */
	public short toShort(byte[] blk, boolean bBigEndian){
		short nRet = 0;

		if(blk == null)
			throw new IllegalArgumentException("byte array is null!");
		if(blk.length > 2)
			throw new IllegalArgumentException("byte array size > 2 !");

		if(bBigEndian){
			for(int i =0; i< blk.length; ++i) {
				nRet <<= 8;
				// The 0xff mask stops sign extension, so byte 0x80 adds 128 instead of filling the
				// upper bits.
				nRet |= (blk[i] & 0xff);
			}
		}
		else{
			for(int i = blk.length-1 ; i>=0; --i) {
				nRet <<= 8;
				nRet |= (blk[i] & 0xff);
			}
		}
		return nRet;
	}
	
	public short toShort(byte[] blk){
		
		return(toShort(blk, isBigEndian()));
	}
	
	public short[] toShortArray(byte[] blk){
		int nElementSize = 2;
		// Integer division drops an odd trailing byte, so 5 bytes give 2 shorts, each decoded in
		// native order.
		short[] outArray = new short[blk.length / nElementSize];
		
		for(int i=0; i < outArray.length; ++i){
			byte[] section = new byte[nElementSize];
			for(int j =0; j < nElementSize; ++j){
				section[j] = blk[i * nElementSize + j];
			}
			outArray[i] = toShort(section);
		}
		return outArray;
	}
}
