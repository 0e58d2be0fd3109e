package nl.quarara.matching.script;

import java.io.Serializable;

/**
 * A field a source of a financial system can deliver, as offered for the definition of a source
 * field: its name, description, type ("A" alphanumeric, "N" numeric), length and decimals.
 */
public class SourceDataField implements Serializable {
	private static final long serialVersionUID = -6030218867021535627L;

	private String name;
	private String description;
	private String type;
	private int length;
	private int decimals;

	public SourceDataField(String name, String description, String type, int length, int decimals) {
		this.name = name;
		this.description = description;
		this.type = type;
		this.length = length;
		this.decimals = decimals;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}

	public int getLength() {
		return length;
	}

	public int getDecimals() {
		return decimals;
	}
}
