package unnamed;

public final class AllowedStateFilter implements IntValueFilter {
    public static final IntValueFilter INSTANCE = new AllowedStateFilter();

    @Override
    public final boolean isAllowed(int state) {
        // Accepts only 0 through 3. Negative and larger values are rejected.
        return 
            state == 0 || 
            state == 1 || 
            state == 2 || 
            state == 3;
    }
}
