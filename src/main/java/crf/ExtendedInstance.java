package crf;

import cc.mallet.types.Instance;

import java.util.Arrays;

/**
 * Instance that also carries per-token begin and end arrays, which toString prints after the usual
 * instance text.
 */
public class ExtendedInstance extends Instance {

	private int[] begin;
	private int[] end;
	
	public ExtendedInstance(Object data, Object target, Object name, Object source,int[] begin,int[] end) {
		super(data, target, name, source);

		this.begin=begin;
		this.end=end;
	}

	@Override
	public String toString(){
		return super.toString()+"\n begin: "+Arrays.toString(begin)+"\n end: "+Arrays.toString(end);
		
	}

	public int[] getBegin() {
		return begin;
	}

	public int[] getEnd() {
		return end;
	}
}
