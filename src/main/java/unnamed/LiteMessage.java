/*
 * Adapts lite protobuf's enum-based dynamicMethod to an int-based one. The final override forwards
 * each call with the ordinal plus one, so subclasses switch on numbers.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;

/**
 * GeneratedMessageLite for messages that take the method to invoke as its ordinal plus one, the
 * form the bundled protobuf copy used.
 */
public abstract class LiteMessage<M extends LiteMessage<M, B>, B extends GeneratedMessageLite.Builder<M, B>>
        extends GeneratedMessageLite<M, B> {

    /**
     * For example, the enum constant with ordinal 0 arrives here as 1.
     */
    public abstract Object dynamicMethod(int method, Object arg0, Object arg1);

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        return dynamicMethod(method.ordinal() + 1, arg0, arg1);
    }
}
