package com.miraro.chatbot.db.filter;

/**
 * A filter over faqs: an operator joining its operand conditions.
 */
public class Condition {

    public enum Operator {
        AND, OR, NOT
    }

    private final Operator operator;
    private final Condition[] operands;

    public Condition(Operator operator, Condition... operands) {
        this.operator = operator;
        this.operands = operands;
    }

    public Operator getOperator() {
        return operator;
    }

    public Condition[] getOperands() {
        return operands;
    }
}
