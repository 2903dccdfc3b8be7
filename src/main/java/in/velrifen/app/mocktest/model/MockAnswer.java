package in.velrifen.app.mocktest.model;

/**
 * One answer of a mock-test question (JSON "answerId", "description", "isCorrect"); questionId
 * links it to its question.
 */
public class MockAnswer {

    private int questionId;
    private int answerId;
    private String description;
    private int isCorrect;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    /** The answer text; it may hold simple HTML. */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** 1 for the right answer, 0 otherwise. */
    public int getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(int isCorrect) {
        this.isCorrect = isCorrect;
    }
}
