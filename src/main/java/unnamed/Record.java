package unnamed;

/**
 * A stored row that RecordSort can order and search.
 */
public interface Record {
	int compareTo(Object other);
}
