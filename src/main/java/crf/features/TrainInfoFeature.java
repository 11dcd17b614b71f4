package crf.features;

import java.io.Serializable;

/**
 * Generička klasa za obeležja u 2 prolaza.
 * Parametri:
 * <ul>
 * <li> {@code <ime_atributa>_columnIndex}= <indeks kolone token /></li>
 * <li> {@code <ime_atributa>_labelColumnIndex}= <indeks kolone labela /></li> 
 *</ul>
 *
 */
public abstract class TrainInfoFeature extends Feature implements Serializable {
	/**
	 * First pass: addRow collects counts from training rows. Then print turns the counts into
	 * lookups that process reads.
	 */
	private static final long serialVersionUID = -4226137622168869600L;
	public int labelColumnIndex;
	public int columnIndex;
	
	public abstract void addRow(String token);
	public abstract void print();
}
