package com.google.android.gms.common;

final class q {
	static final j[] a;
	
	static {
        j[] tables=new j[2];
        
        tables[0]=new bl(j.a(""))	{
    		@Override
    		protected byte[] b() {
    			return j.a("");
    		}
    		};
        tables[1]=new bl(j.a(""))	{
    		@Override
    		protected byte[] b() {
    			return j.a("");
    		}
    		};	      
        a=tables;		
	}
}
