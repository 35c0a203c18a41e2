/*
 * Counts value changes: count starts at 1 and grows only when setValue gets a different value.
 */
package unnamed;

final class ChangeCounter {
	int count=1;

	private int value;

	ChangeCounter(int value){
		this.value=value;
	}

	final void setValue(int value){
		if(this.value!=value){
			this.value=value;
			count++;
		}
	}

	@Override
	public final String toString(){
		return Integer.toString(count);
	}
}
