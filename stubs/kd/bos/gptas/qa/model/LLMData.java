// Stand-in for the Q&A service's answer piece: its text and whether it ends the answer.
package kd.bos.gptas.qa.model;

public class LLMData {
    private final String llmValue;
    private final boolean end;

    public LLMData(String llmValue, boolean end) {
        this.llmValue = llmValue;
        this.end = end;
    }

    public String getLlmValue() { return llmValue; }

    public boolean isEnd() { return end; }

    @Override
    public String toString() { return "LLMData{llmValue=" + llmValue + ", end=" + end + "}"; }
}
