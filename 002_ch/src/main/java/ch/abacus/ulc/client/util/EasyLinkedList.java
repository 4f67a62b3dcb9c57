/*
 * Cyclic cursor over a list of integers: counter -1 means not started, getActVal starts at the
 * first value, and setAndgetNextValue advances and wraps back to index 0.
 */
package ch.abacus.ulc.client.util;

import java.util.ArrayList;
import java.util.List;

public class EasyLinkedList {
	private List<Integer> values;
	private int actVal;
	private int counter; 
	
	public EasyLinkedList(List<Integer> val){
		this.values=val;
		this.counter=-1;
	}
	/**
	 * A null array gives an empty list, where get(0) throws IndexOutOfBoundsException.
	 */
	public EasyLinkedList(int[] val){
		List<Integer> newList = new ArrayList<>();
		if(val != null) {
			for(int i=0; i<val.length; i++) {
				newList.add(val[i]);
			}
		}
		this.values=newList;
		this.counter=-1;
	}
	
	public int getActVal(){
		if(counter<0){
			return setAndgetNextValue();
		}
		return actVal;
	}
	
	public int setAndgetNextValue(){
		// Wrap example: for [1, 2, 3], the call after returning 3 returns 1 and sets counter to 0.
		if (values.size()>counter+1 ) {
			actVal=values.get(++counter);
		} else {
			counter=0;
			actVal=values.get(counter);
		}
		
		return actVal;
	}
	
	public boolean listContainsOnly(int number){
		for(Integer v: values){
			// Both comparisons together hold only when v equals number, so any other value returns
			// false, and an empty list returns true.
			if(number<=v && number >=v){
				
			}else {
				return false;
			}
		}
		return true;
	}
	public void reset(){
		this.counter=-1;
	}

	public boolean isFirst(){
		return this.counter==0;
	}
	
	/**
	 * After a wrap, isFirst and isLast both follow the counter, so a one-element list reports both
	 * as true.
	 */
	public boolean isLast(){
		return this.counter+1==this.values.size();
	}
}
