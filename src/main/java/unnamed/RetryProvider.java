/*
 * Builds a provider record either from three constants or by copying another client's options. The
 * copying constructor maps each stored int back to a known constant by linear search. It falls
 * back to a default when no constant matches, so only values found in the tables are kept. Both
 * constructors clear the changed flag.
 */
package unnamed;

public final class RetryProvider extends RequestWrapper {
    /**
     * Always 0, assigned in the static block.
     */
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public static final class SizeOption {
    }

    public static final class StyleOption {
    }

    @Override
    public final boolean hasOption() {
        // Returns the option flag set by whichever constructor ran.
        return option;
    }

    public RetryProvider() {
        // Uses BackoffPolicy.DEFAULT, TypeCode.LIMIT_MAX and IndexedConstant.zero.
        this(BackoffPolicy.DEFAULT, TypeCode.LIMIT_MAX, IndexedConstant.zero);
    }

    public RetryProvider(BackoffPolicy retryPolicy, TypeCode queueingBehavior, IndexedConstant priority) {
        super(RecordType.PROVIDER);
        int retryPolicyValue = retryPolicy.value;
        int queueingBehaviorValue = queueingBehavior.code;
        int priorityValue = priority.value;
        // Name, size and weight get fixed values here; only the other three fields come from the
        // arguments.
        this.weight = 400;
        this.policyValue = retryPolicyValue;
        this.name = "Arial";
        this.size = 10;
        this.indexedValue = priorityValue;
        this.typeCode = queueingBehaviorValue;
        this.changed = false;
        this.option = false;
    }

    public RetryProvider(BaseClient options) {
        super(RecordType.PROVIDER);
        // options is checked for null before any of its fields is read.
        StateChecks.check(options != null);
        this.size = options.size;
        int wanted = options.typeCode;
        int index = 0;
        TypeCode matchedType;
        while (true) {
            // With no match in the registry, the type falls back to LIMIT_LOW, not the LIMIT_MAX
            // used by the no-argument constructor; an unknown typeCode stores LIMIT_LOW.code.
            if (index >= TypeCode.registry.length) {
                matchedType = TypeCode.LIMIT_LOW;
                break;
            }

            matchedType = TypeCode.registry[index];
            if (matchedType.code != wanted) {
                ++index;
            }
            else {
                break;
            }
        }

        this.typeCode = matchedType.code;
        this.weight = options.weight;
        wanted = options.indexedValue;
        index = 0;
        IndexedConstant matchedConstant;
        while (true) {
            if (index >= IndexedConstant.values.length) {
                // An indexed value not found in the table becomes zero.value.
                matchedConstant = IndexedConstant.zero;
                break;
            }

            matchedConstant = IndexedConstant.values[index];
            if (matchedConstant.value != wanted) {
                ++index;
            }
            else {
                break;
            }
        }

        this.indexedValue = matchedConstant.value;
        wanted = options.policyValue;
        index = 0;
        BackoffPolicy matchedPolicy;
        while (true) {
            if (index >= BackoffPolicy.policies.length) {
                // A policy value not found in the table becomes DEFAULT.value.
                matchedPolicy = BackoffPolicy.DEFAULT;
                break;
            }

            matchedPolicy = BackoffPolicy.policies[index];
            if (matchedPolicy.value != wanted) {
                ++index;
            }
            else {
                break;
            }
        }

        this.policyValue = matchedPolicy.value;
        // Name, size, weight and the option flag are copied without any lookup.
        this.name = options.name;
        this.option = options.hasOption();
        this.changed = false;
    }
}
