package in.velrifen.app.mocktest.model;

import java.util.List;

/**
 * One mock-test question as the server sends it (JSON "questionId", "description", "imageUrl",
 * "mockAnswer") and as the local cache stores it.
 */
public class MockQuestion {

    private int questionId;
    private int langId;
    private String description;
    private String imageUrl;
    private List<MockAnswer> mockAnswer;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getLangId() {
        return langId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The sign image's path on the server, or "" when the question has none. */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** The answers in the order they are shown, or null until they are set. */
    public List<MockAnswer> getMockAnswer() {
        return mockAnswer;
    }

    public void setMockAnswer(List<MockAnswer> mockAnswer) {
        this.mockAnswer = mockAnswer;
    }
}
