package unnamed;

/**
 * Interface that redeclares the equals and hashCode methods.
 */
public interface ValueEquality {

    /**
     * These are redeclared only to state the contract. Every class already inherits them from
     * Object, so implementers are not forced to override them.
     */
    @Override
    boolean equals(Object object);

    @Override
    int hashCode();
}
