// Stand-in for the Q&A service's message: carries one answer piece.
package kd.bos.gptas.qa.model;

public class LLMAPIMsg {
    private final LLMData data;

    public LLMAPIMsg(LLMData data) { this.data = data; }

    public LLMData getData() { return data; }

    @Override
    public String toString() { return "LLMAPIMsg{data=" + data + "}"; }
}
