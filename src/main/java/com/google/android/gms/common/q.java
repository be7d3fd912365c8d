/*
 * Builds a fixed two-element ByteCodec array once, in a static initializer; each slot holds an
 * anonymous BaseKey subclass whose getKeyBytes override supplies its key bytes as Latin-1.
 */
package com.google.android.gms.common;

final class q {
	static final ByteCodec[] a;
	
	static {
        ByteCodec[] tables=new ByteCodec[2];
        
        tables[0]=new BaseKey(ByteCodec.stringToLatin1Bytes(""))	{
    		@Override
    		protected byte[] getKeyBytes() {
    			return ByteCodec.stringToLatin1Bytes("");
    		}
    		};
        tables[1]=new BaseKey(ByteCodec.stringToLatin1Bytes(""))	{
    		@Override
    		protected byte[] getKeyBytes() {
    			return ByteCodec.stringToLatin1Bytes("");
    		}
    		};	      
        a=tables;		
	}
}
