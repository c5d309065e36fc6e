/*
 * Holds one filled-in report: its sync and project metadata plus a list of Answer objects, each
 * keyed by subchapter config id and question config id and holding ordered AnswerValue entries.
 * Lookups scan that list linearly and return the first match or null. The completion checks walk a
 * ReportConfig's chapters, subchapters and questions and test each matching answer with
 * isQuestionAnswered and answerContainsValue. ReportBuilder feeds every metadata field into the
 * private constructor. copy uses it to start a fresh draft that keeps the project data and config
 * id.
 */
package com.fentatix.report.custom.domain.data;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.report.custom.domain.AbstractEntity;
import com.fentatix.report.custom.domain.config.ChapterConfig;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.config.SubchapterConfig;
import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Stores user input for a report configuration.
 */
public class Report extends AbstractEntity {

    /**
     * Shared instance tied to the id of ReportConfig.EMPTY; its answer list is mutable like any
     * other report's, so anything attached to it is seen by every holder.
     */
    public static final Report EMPTY = new Report(ReportConfig.EMPTY);


    private long reportConfigId;
    private long companyId;
    private String fileName;
    private String remotePath;
    private String cloudId;
    private long timestamp;
    /**
     * Null for reports made through the public constructors, because only the builder and
     * setModifiedStatus assign it.
     */
    private Set<ReportMetadataModifiedStatus> modifiedStatus;
    private int syncAttempts;
    private long lastSyncAttemptTime;
    private String projectExternalId;
    private String projectName;
    private String projectAddress;
    private double latitude;
    private double longitude;
    private long fotoinId;
    private String user;
    private boolean isArchived;

    /**
     * The list object never changes; attachAnswers and removeAnswerValue change its contents in
     * place.
     */
    private final List<Answer> answers;

    /**
     * Sets only the config id and an empty answer list. Every other field keeps its Java default:
     * null strings and set, zero numbers, not archived.
     */
    public Report(final long reportConfigId) {
        this.reportConfigId = reportConfigId;
        this.answers = new ArrayList<>();
    }

    /**
     * Takes only the config's id; no chapters or questions are read here.
     */
    public Report(final ReportConfig reportConfig) {
        this(reportConfig.getId());
    }

    /**
     * Reached only through ReportBuilder.build; the answer list always starts empty here, whatever
     * the builder holds.
     */
    private Report(long reportConfigId,
                   long companyId,
                   String filename,
                   String remotePath,
                   String cloudId,
                   long timestamp,
                   Set<ReportMetadataModifiedStatus> modifiedStatus,
                   int syncAttempts,
                   long lastSyncAttemptTime,
                   String projectExternalId,
                   String projectName,
                   String projectAddress,
                   double latitude,
                   double longitude,
                   long fotoinId,
                   String user,
                   boolean isArchived) {
        this.reportConfigId = reportConfigId;
        this.companyId = companyId;
        this.fileName = filename;
        this.remotePath = remotePath;
        this.cloudId = cloudId;
        this.timestamp = timestamp;
        this.modifiedStatus = modifiedStatus;
        this.syncAttempts = syncAttempts;
        this.lastSyncAttemptTime = lastSyncAttemptTime;
        this.projectExternalId = projectExternalId;
        this.projectName = projectName;
        this.projectAddress = projectAddress;
        this.latitude = latitude;
        this.longitude = longitude;
        this.answers = new ArrayList<>();
        this.fotoinId = fotoinId;
        this.user = user;
        this.isArchived = isArchived;
    }

    /**
     * Same result as the long constructor. Answers stay empty until attachAnswers is called.
     */
    public static Report createReportWithoutAnswersAttached(final long reportConfigId) {
        return new Report(reportConfigId);
    }

    /**
     * Clearing first means repeated calls replace the answers rather than append to them. Elements
     * are shared with the caller's list, not copied.
     */
    public final void attachAnswers(final List<Answer> answers) {
        this.answers.clear();
        this.answers.addAll(answers);
    }

    /**
     * Returns the internal list itself, so callers that add or remove entries change this report
     * directly.
     */
    public final List<Answer> getAnswers() {
        return answers;
    }

    /**
     * Linear scan by answer id; returns the first match, or null when the list is empty or no id
     * matches.
     */
    public final Answer getAnswer(final long id) {
        Answer matchingAnswer = null;
        for (Answer answer : getAnswers()) {
            if (id == answer.getId()) {
                matchingAnswer = answer;
                break;
            }
        }
        return matchingAnswer;
    }

    /**
     * Both ids must match the same Answer. With duplicates, the earliest in list order wins;
     * returns null when none matches.
     */
    public final Answer findAnswerBySubchapterAndQuestionId(final long subchapterId,
                                                            final long questionId) {
        Answer matchingAnswer = null;
        for (Answer answer : getAnswers()) {
            if (questionId == answer.getQuestionConfigId()
                    && subchapterId == answer.getSubchapterConfigId()) {
                matchingAnswer = answer;
                break;
            }
        }
        return matchingAnswer;
    }

    public final List<AnswerValue> findAnswerValuesBySubchapterAndQuestionId(final long subchapterId,
                                                                             final long questionId) {

        final Answer answer = findAnswerBySubchapterAndQuestionId(questionId, subchapterId);
        // Returns a new empty list on no match, so callers can iterate without a null check; a
        // found answer's own value list is returned, not a copy.
        if (answer == null) {
            return new ArrayList<>();
        }

        return answer.getValues();
    }

    /**
     * Asks each Answer in turn for the value id and stops at the first non-null result; null if no
     * answer holds it.
     */
    public final AnswerValue getAnswerValue(final long answerValueId) {
        AnswerValue matchingAnswerValue = null;
        for (Answer answer : getAnswers()) {
            AnswerValue answerValue = answer.getAnswerValue(answerValueId);
            if (answerValue != null) {
                matchingAnswerValue = answerValue;
                break;
            }
        }
        return matchingAnswerValue;
    }

    /**
     * Looks up the answer by id, then returns its first value whose order equals the given number,
     * or null when none has it.
     */
    public final AnswerValue getAnswerValueByOrder(final long answerId, int order) {
        AnswerValue matchingAnswerValue = null;
        for (AnswerValue answerValue : getAnswer(answerId).getValues()) {
            if (answerValue.getOrder() == order) {
                matchingAnswerValue = answerValue;
                break;
            }
        }
        return matchingAnswerValue;
    }

    /**
     * Finds the value object by id across all answers, then locates its index inside the answer
     * that holds it.
     */
    public final void removeAnswerValue(final long answerValueId) {
        final AnswerValue answerValue = getAnswerValue(answerValueId);
        int foundedElement = -1;

        // Only the first answer containing the id is changed, because the outer loop breaks once
        // an index is found.
        for (Answer answer : getAnswers()) {
            for (int i = 0; i < answer.getValues().size(); i++) {
                if (answer.getValues().get(i).getId() == answerValue.getId()) {
                    foundedElement = i;
                    break;
                }
            }

            // After removal the remaining values are renumbered, so orders stay contiguous from 1.
            if (foundedElement != -1) {
                answer.getValues().remove(foundedElement);
                updateOrder(answer, answer.getValues());
                break;
            }
        }
    }

    /**
     * Rebuilds each value with a 1-based position in list order. For example, values ordered 1, 3,
     * 4 become 1, 2, 3 and keep their ids and answer ids.
     */
    private void updateOrder(final Answer answer, final List<AnswerValue> values) {
        final List<AnswerValue> editedValues = new ArrayList<>();
        int orderPosition = 0;

        for (AnswerValue answerValue : values) {
            orderPosition++;
            final AnswerValue editedValue =
                    new AnswerValue(answerValue.getValue(), orderPosition, answerValue.getType());
            // The constructor takes only value, order and type, so id and answer id are copied
            // over separately to keep the rebuilt value linked to its stored row.
            editedValue.setId(answerValue.getId());
            editedValue.setAnswerId(answerValue.getAnswerId());
            editedValues.add(editedValue);
        }
        // The answer gets a fresh list of new AnswerValue objects; earlier references to the old
        // values no longer belong to it.
        answer.attachValues(editedValues);
    }

    /**
     * Loops trough whole report to determine, if it can be completed or not.
     */
    public boolean canCompleteReport() {
        // Loads the config through the application's report config service on every call, then
        // checks each subchapter of each chapter.
        final ReportConfig reportConfig =
                FotoInApplication.getReportConfigService().get(this.reportConfigId);

        for (ChapterConfig chapterConfig : reportConfig.getChapters()) {
            for (SubchapterConfig subchapterConfig : chapterConfig.getSubchapters()) {

                // A subchapter with no answered question is skipped, so an untouched subchapter
                // never blocks completion. A started one must have every required question
                // answered. A config with no chapters yields true.
                if (isAnyQuestionCompleted(subchapterConfig.getId(), chapterConfig)) {
                    if (hasRequiredQuestions(chapterConfig)) {
                        if (!areRequiredQuestionsCompleted(subchapterConfig.getId(),
                                chapterConfig)) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * A chapter counts as completed as soon as any one of its subchapters is. A chapter with no
     * subchapters is never completed.
     */
    public boolean isChapterCompleted(final ChapterConfig chapterConfig) {
        for (SubchapterConfig subchapterConfig : chapterConfig.getSubchapters()) {
            if (isSubchapterCompleted(subchapterConfig.getId(), chapterConfig)) {
                return true; // at least one subchapter completed
            }
        }

        return false;
    }

    /**
     * A subchapter with nothing answered is false. A started one is true when the chapter has no
     * required questions, or when all of them are answered for this subchapter.
     */
    public boolean isSubchapterCompleted(final long subchapterId, final ChapterConfig chapterConfig) {
        if (isAnyQuestionCompleted(subchapterId, chapterConfig)) {
            if (hasRequiredQuestions(chapterConfig)) {
                if (areRequiredQuestionsCompleted(subchapterId, chapterConfig)) {
                    return true;
                }
            } else {
                return true; // no required questions
            }
        }
        return false;
    }

    /**
     * The question list comes from the chapter, so the same required set applies to every
     * subchapter within it.
     */
    private boolean hasRequiredQuestions(final ChapterConfig chapterConfig) {
        for (QuestionConfig questionConfig : chapterConfig.getQuestions()) {
            if (questionConfig.isRequired()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The answer found here can be null when nothing is attached for the question.
     * isQuestionAnswered then counts the question as unanswered for every listed type.
     */
    private boolean areRequiredQuestionsCompleted(final long subchapterId, final ChapterConfig chapterConfig) {
        // Non-required questions are still looked up but can never cause a false result. With no
        // questions the result is true.
        for (QuestionConfig questionConfig : chapterConfig.getQuestions()) {
            final Answer answer =
                    findAnswerBySubchapterAndQuestionId(subchapterId, questionConfig.getId());
            if (questionConfig.isRequired() && !isQuestionAnswered(questionConfig, answer)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops at the first answered question. A chapter with no questions gives false, so its
     * subchapters never count as started.
     */
    private boolean isAnyQuestionCompleted(final long subchapterId, final ChapterConfig chapterConfig) {
        for (QuestionConfig questionConfig : chapterConfig.getQuestions()) {
            final Answer answer =
                    findAnswerBySubchapterAndQuestionId(subchapterId, questionConfig.getId());

            if (isQuestionAnswered(questionConfig, answer)) {
                return true; // at least one question completed
            }
        }
        return false;
    }

    /**
     * How an answer is judged depends on the question type. Each branch picks values of one
     * AnswerValueType and hands them to answerContainsValue.
     */
    public boolean isQuestionAnswered(final QuestionConfig questionConfig, final Answer answer) {
        if (answer == null) {
            // Nothing attached is read as an answer without values.
            return isQuestionAnswered(questionConfig, new Answer(0L, 0L, questionConfig.getId()));
        }
        // Plain input types, choice lists, their rich variants and check lists all need at least
        // one non-blank PLAIN_ANSWER value.
        switch (questionConfig.getType()) {
            case TEXT:
            case NUMBER:
            case DATE:
            case FLIP_SWITCH:
            case LIST_SINGLE_CHOICE:
            case LIST_MULTI_CHOICE:
            case TEXT_RICH:
            case FLIP_SWITCH_RICH:
            case LIST_SINGLE_CHOICE_RICH:
            case LIST_MULTI_CHOICE_RICH:
            case CHECK_LIST:
                final List<AnswerValue> answerValues =
                        answer.getAllValuesWithType(AnswerValueType.PLAIN_ANSWER);
                if (!answerContainsValue(answerValues)) {
                    return false;
                }
                break;

            // Photo questions are judged by PLAIN_ANSWER values as well, not by a separate photo
            // value type.
            case PHOTOS:
                final List<AnswerValue> photoValues =
                        answer.getAllValuesWithType(AnswerValueType.PLAIN_ANSWER);
                if (!answerContainsValue(photoValues)) {
                    return false;
                }
                break;

            // Both sides are needed. For example, a left PLAIN_ANSWER "A" with no
            // PLAIN_ANSWER_SECONDARY value gives false.
            case DOUBLE_LIST_SINGLE_CHOICE:
            case DOUBLE_LIST_SINGLE_CHOICE_RICH:
                final List<AnswerValue> buttonLeftAnswerValues =
                        answer.getAllValuesWithType(AnswerValueType.PLAIN_ANSWER);
                final List<AnswerValue> buttonRightAnswerValues =
                        answer.getAllValuesWithType(AnswerValueType.PLAIN_ANSWER_SECONDARY);
                if (!answerContainsValue(buttonLeftAnswerValues)
                        || !answerContainsValue(buttonRightAnswerValues)) {
                    return false;
                }
                break;

            // Only values of type SIGNATURE count here; plain answers on a signature question are
            // ignored.
            case SIGNATURE:
                if (!answerContainsValue(answer.getAllValuesWithType(AnswerValueType.SIGNATURE))) {
                    return false;
                }
                break;

            // Types not listed above count as answered, whatever values the answer holds.
            default:
                break;
        }

        return true;
    }

    /**
     * Needs at least one value, and every value must be non-blank after trimming. For example,
     * ["yes", " "] gives false and ["yes"] gives true.
     */
    private boolean answerContainsValue(final List<AnswerValue> answerValues) {
        if (answerValues.isEmpty()) {
            return false;
        }

        for (AnswerValue answerValue : answerValues) {
            // Trimming first makes whitespace-only input such as "  " count as empty.
            if (StringUtils.isEmpty(answerValue.getValue().trim())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Applies only the left-side rule of the double-list check, so the right side can still be
     * empty. The answer must be non-null.
     */
    public boolean isDoubleListChoiceQuestionFirstButtonAnswered(final Answer answer) {
        final List<AnswerValue> answers =
                answer.getAllValuesWithType(AnswerValueType.PLAIN_ANSWER);
        if (!answerContainsValue(answers)) {
            return false;
        }
        return true;
    }

    public final long getReportConfigId() {
        return reportConfigId;
    }

    /**
     * Starts a new draft for the same config: the current company id and device name, a fresh
     * timestamp, empty file and remote paths and cleared sync counters. Project name, address, id
     * and coordinates are copied. The new report starts with no answers, while cloudId, fotoinId
     * and the archived flag keep builder defaults.
     */
    public Report copy() {
        return new ReportBuilder()
                .setReportConfigId(getReportConfigId())
                .setCompanyId(Preferences.getCompanyId())
                .setFileName("")
                .setRemotePath("")
                .setTimestamp(new Date().getTime())
                .setModifiedStatus(ReportMetadataModifiedStatus.UNSYNCED_DRAFT)
                .setSyncAttempts(0)
                .setLastSyncAttemptTime(0L)
                .setProjectExternalId(getProjectExternalId())
                .setProjectName(getProjectName())
                .setProjectAddress(getProjectAddress())
                .setLatitude(getLatitude())
                .setLongitude(getLongitude())
                .setUser(DeviceRegistrationInfoStorage.getDeviceName())
                .build();
    }

    /**
     * Builds a new list with a copied Answer for each current answer, in the same order.
     */
    private List<Answer> createDeepCopyOfAnswers() {
        List<Answer> temporaryAnswers = new ArrayList<>();
        for (Answer answer : getAnswers()) {
            temporaryAnswers.add(copyAnswer(answer));
        }
        return temporaryAnswers;
    }

    /**
     * The copy keeps the report, subchapter and question config ids; the answer's own id is not
     * carried over.
     */
    private Answer copyAnswer(final Answer answer) {
        Answer copiedAnswer = new Answer(answer.getReportId(),
                answer.getSubchapterConfigId(), answer.getQuestionConfigId());
        copiedAnswer.attachValues(createDeepCopyOfAnswerValues(answer));
        return copiedAnswer;
    }

    /**
     * Only value, order and type go into each new AnswerValue, so the copies carry no value id or
     * answer id.
     */
    private List<AnswerValue> createDeepCopyOfAnswerValues(final Answer answer) {
        List<AnswerValue> temporaryAnswerVaues = new ArrayList<>();
        for (AnswerValue answerValue : answer.getValues()) {
            temporaryAnswerVaues.add(new AnswerValue(answerValue.getValue(),
                    answerValue.getOrder(),
                    answerValue.getType()));
        }
        return temporaryAnswerVaues;
    }

    /**
     * Overwrites all five project fields at once. Coordinates always come from the project's first
     * location.
     */
    public void updateProject(final ProjectInfo projectInfo) {
        this.projectExternalId = projectInfo.getExternalId();
        this.projectName = projectInfo.getName();
        this.projectAddress = projectInfo.getAddress();
        // The project must list at least one location; an empty list makes get(0) throw an
        // IndexOutOfBoundsException before latitude is set.
        this.latitude = projectInfo.getProjectLocations().get(0).getLatitude();
        this.longitude = projectInfo.getProjectLocations().get(0).getLongitude();
    }

    public long getCompanyId() {
        return companyId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Changes the timestamp.
     *
     * @param timestamp - the new timestamp.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getSyncAttempts() {
        return syncAttempts;
    }

    public long getLastSyncAttemptTime() {
        return lastSyncAttemptTime;
    }

    public String getProjectExternalId() {
        return projectExternalId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectAddress() {
        return projectAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Set<ReportMetadataModifiedStatus> getModifiedStatus() {
        return modifiedStatus;
    }

    public long getFotoinId() {
        return fotoinId;
    }

    public String getUser() {
        return user;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public void setRemotePath(final String remotePath) {
        this.remotePath = remotePath;
    }

    public void setModifiedStatus(Set<ReportMetadataModifiedStatus> modifiedStatus) {
        this.modifiedStatus = modifiedStatus;
    }

    public void setArchived(boolean archived) {
        isArchived = archived;
    }

    public void setFotoinId(long fotoinId) {
        this.fotoinId = fotoinId;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    @Override
    public String toString() {
        return "Report{" +
                "reportConfigId=" + reportConfigId +
                ", companyId=" + companyId +
                ", fileName='" + fileName + '\'' +
                ", remotePath='" + remotePath + '\'' +
                ", timestamp=" + timestamp +
                ", modifiedStatus=" + modifiedStatus +
                ", syncAttempts=" + syncAttempts +
                ", lastSyncAttemptTime=" + lastSyncAttemptTime +
                ", projectExternalId='" + projectExternalId + '\'' +
                ", projectName='" + projectName + '\'' +
                ", projectAddress='" + projectAddress + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", fotoinId=" + fotoinId +
                ", user='" + user + '\'' +
                ", isArchived=" + isArchived +
                ", answers=" + answers +
                '}';
    }

    /**
     * Compares superclass state first, then every metadata field and the answer list; cloudId
     * takes no part, so reports differing only there are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        Report report = (Report) o;

        if (reportConfigId != report.reportConfigId) return false;
        if (companyId != report.companyId) return false;
        if (timestamp != report.timestamp) return false;
        if (syncAttempts != report.syncAttempts) return false;
        if (lastSyncAttemptTime != report.lastSyncAttemptTime) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
        // doubleToLongBits hashing below.
        if (Double.compare(report.latitude, latitude) != 0) return false;
        if (Double.compare(report.longitude, longitude) != 0) return false;
        if (fotoinId != report.fotoinId) return false;
        if (isArchived != report.isArchived) return false;
        if (fileName != null ? !fileName.equals(report.fileName) : report.fileName != null)
            return false;
        if (remotePath != null ? !remotePath.equals(report.remotePath) : report.remotePath != null)
            return false;
        if (modifiedStatus != null ? !modifiedStatus.equals(report.modifiedStatus) : report.modifiedStatus != null)
            return false;
        if (projectExternalId != null ? !projectExternalId.equals(report.projectExternalId) : report.projectExternalId != null)
            return false;
        if (projectName != null ? !projectName.equals(report.projectName) : report.projectName != null)
            return false;
        if (projectAddress != null ? !projectAddress.equals(report.projectAddress) : report.projectAddress != null)
            return false;
        if (user != null ? !user.equals(report.user) : report.user != null) return false;
        // List.equals is order-sensitive, so the same answers attached in a different order make
        // two reports unequal.
        return answers != null ? answers.equals(report.answers) : report.answers == null;

    }

    /**
     * Mixes the same fields as equals, cloudId also left out, so equal reports hash alike. Since
     * the fields are mutable, the hash changes when the report is edited.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        long temp;
        // Folds the 64-bit value into 32 bits by XOR-ing its high half onto its low half, the same
        // way Long.hashCode does.
        result = 31 * result + (int) (reportConfigId ^ (reportConfigId >>> 32));
        result = 31 * result + (int) (companyId ^ (companyId >>> 32));
        result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
        result = 31 * result + (remotePath != null ? remotePath.hashCode() : 0);
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (modifiedStatus != null ? modifiedStatus.hashCode() : 0);
        result = 31 * result + syncAttempts;
        result = 31 * result + (int) (lastSyncAttemptTime ^ (lastSyncAttemptTime >>> 32));
        result = 31 * result + (projectExternalId != null ? projectExternalId.hashCode() : 0);
        result = 31 * result + (projectName != null ? projectName.hashCode() : 0);
        result = 31 * result + (projectAddress != null ? projectAddress.hashCode() : 0);
        // Hashes the raw bit pattern, consistent with the Double.compare checks in equals.
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (fotoinId ^ (fotoinId >>> 32));
        result = 31 * result + (user != null ? user.hashCode() : 0);
        result = 31 * result + (isArchived ? 1 : 0);
        result = 31 * result + (answers != null ? answers.hashCode() : 0);
        return result;
    }

    /**
     * Collects field values through chained setters that each return the builder. Fields never set
     * keep Java defaults when build runs.
     */
    public static class ReportBuilder {
        private long reportConfigId;
        private long companyId;
        private String fileName;
        private String remotePath;
        private String cloudId;
        private long timestamp;
        private Set<ReportMetadataModifiedStatus> modifiedStatus;
        private int syncAttempts;
        private long lastSyncAttemptTime;
        private String projectExternalId;
        private String projectName;
        private String projectAddress;
        private double latitude;
        private double longitude;
        private List<Answer> answers;
        private long fotoinId;
        private String user;
        private boolean isArchived;

        public ReportBuilder setReportConfigId(long reportConfigId) {
            this.reportConfigId = reportConfigId;
            return this;
        }

        public ReportBuilder setCompanyId(long companyId) {
            this.companyId = companyId;
            return this;
        }

        public ReportBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public ReportBuilder setRemotePath(String remotePath) {
            this.remotePath = remotePath;
            return this;
        }

        public ReportBuilder setCloudId(String cloudId) {
            this.cloudId = cloudId;
            return this;
        }

        public ReportBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public ReportBuilder setModifiedStatus(Set<ReportMetadataModifiedStatus> modifiedStatus) {
            this.modifiedStatus = modifiedStatus;
            return this;
        }

        public ReportBuilder setSyncAttempts(int syncAttempts) {
            this.syncAttempts = syncAttempts;
            return this;
        }

        public ReportBuilder setLastSyncAttemptTime(long lastSyncAttemptTime) {
            this.lastSyncAttemptTime = lastSyncAttemptTime;
            return this;
        }

        public ReportBuilder setProjectExternalId(String projectExternalId) {
            this.projectExternalId = projectExternalId;
            return this;
        }

        public ReportBuilder setProjectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public ReportBuilder setProjectAddress(String projectAddress) {
            this.projectAddress = projectAddress;
            return this;
        }

        public ReportBuilder setLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public ReportBuilder setLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public ReportBuilder setAnswers(List<Answer> answers) {
            this.answers = answers;
            return this;
        }

        public ReportBuilder setFotoInId(long fotoinId) {
            this.fotoinId = fotoinId;
            return this;
        }

        public ReportBuilder setUser(String user) {
            this.user = user;
            return this;
        }

        public ReportBuilder setArchived(boolean archived) {
            isArchived = archived;
            return this;
        }

        /**
         * Passes the collected fields to the private constructor in its parameter order; the new
         * report starts with an empty answer list.
         */
        public Report build() {
            return new Report(reportConfigId,
                    companyId,
                    fileName,
                    remotePath,
                    cloudId,
                    timestamp,
                    modifiedStatus,
                    syncAttempts,
                    lastSyncAttemptTime,
                    projectExternalId,
                    projectName,
                    projectAddress,
                    latitude,
                    longitude,
                    fotoinId,
                    user,
                    isArchived);
        }
    }
}
