/*
 * Builds a Course model from the API's course JSON, reading groups, then glossaries with their
 * terms, then modules with their lessons, quizzes and answers. An empty top-level object yields
 * null. Each nested object is rebuilt from its string form before it is read. The first
 * JSONException stops parsing; the course built up to that point, possibly partly filled, is
 * returned, and the input is handed to IParser.ErrorParseListener.
 */
package com.zenradex.digitalmarketing.parser;

import com.zenradex.digitalmarketing.enums.LessonMode;
import com.zenradex.digitalmarketing.models.Answer;
import com.zenradex.digitalmarketing.models.Course;
import com.zenradex.digitalmarketing.models.Glossary;
import com.zenradex.digitalmarketing.models.GlossaryTerm;
import com.zenradex.digitalmarketing.models.Group;
import com.zenradex.digitalmarketing.models.Lesson;
import com.zenradex.digitalmarketing.models.Quiz;
import com.zenradex.digitalmarketing.models.QuizDate;
import com.zenradex.digitalmarketing.models.VideoD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseParser implements IParser<Course> {
    public CourseParser() {
    }

    @Override
    public Course parse(final JSONObject jsonObject) {

        // Stays null for an empty input object, so callers must handle a null course.
        Course course = null;

        try {

            // length() counts keys, so {} skips all parsing and returns null.
            if (jsonObject.length() != 0) {

                course = new Course();

                JSONObject lData = new JSONObject(jsonObject.get("course").toString());

                JSONArray dGroupsArray = new JSONArray(lData.get("groups").toString());

                // Groups are set only when the array is non-empty; otherwise the Course keeps its
                // own default.
                if (dGroupsArray.length() != 0) {

                    List<Group> groups = new ArrayList<Group>();
                    for (int i = 0; i < dGroupsArray.length(); i++) {

                        JSONObject dCurrent = new JSONObject(dGroupsArray.getJSONObject(i).toString());

                        Group group = new Group();


                        group.setGroupID(dCurrent.getInt("id"));
                        group.setName(dCurrent.getString("name"));
                        group.setColor(dCurrent.getString("color"));
                        group.setSize(dCurrent.getInt("size"));

                        groups.add(group);

                    }

                    course.setGroups(groups);

                }


                JSONArray dGlossaries = new JSONArray(lData.get("glossary").toString());

                // An empty glossary array leaves glossaries unset the same way, but an empty terms
                // array inside a glossary still gives an empty term list.
                if (dGlossaries.length() != 0) {

                    List<Glossary> glossaryList = new ArrayList<Glossary>();

                    for (int i = 0; i < dGlossaries.length(); i++) {

                        JSONObject dCurrent = new JSONObject(dGlossaries.getJSONObject(i).toString());

                        Glossary glossary = new Glossary();

                        glossary.setName(dCurrent.getString("name"));

                        JSONArray dGlossaryTerms = new JSONArray(dCurrent.get("terms").toString());

                        List<GlossaryTerm> glossaryTermList = new ArrayList<GlossaryTerm>();

                        for (int j = 0; j < dGlossaryTerms.length(); j++) {

                            JSONObject dGlCurrent = new JSONObject(dGlossaryTerms.getJSONObject(j).toString());

                            GlossaryTerm glossaryTerm = new GlossaryTerm();

                            glossaryTerm.setTerm(dGlCurrent.getString("term"));
                            glossaryTerm.setText(dGlCurrent.getString("text"));
                            glossaryTerm.setPattern(dGlCurrent.getString("pattern"));

                            glossaryTermList.add(glossaryTerm);

                        }

                        glossary.setTerms(glossaryTermList);

                        glossaryList.add(glossary);
                    }

                    course.setGlossaries(glossaryList);

                }


                // Name, id and version are read after groups and glossary, so a failure there
                // leaves these fields unset in the returned course.
                course.setName(lData.get("name").toString());
                course.setId(lData.getInt("id"));
                course.setVersion(lData.getInt("version"));

                JSONArray dModules = new JSONArray(lData.get("modules").toString());

                int modulesLength = dModules.length();

                // Modules, lessons, quizzes and answers are appended in array order, and that
                // order is kept in the model.
                for (int i = 0; i < modulesLength; i++) {

                    JSONObject moduleCurrent = new JSONObject(dModules.getJSONObject(i).toString());

                    com.zenradex.digitalmarketing.models.Module module = new com.zenradex.digitalmarketing.models.Module();

                    module.setId(moduleCurrent.getInt("id"));

                    int groupId;

                    // get throws when groupID is absent; an explicit JSON null maps to -1, so a
                    // module with no group still parses.
                    if (moduleCurrent.get("groupID") != JSONObject.NULL) {
                        groupId = moduleCurrent.getInt("groupID");
                    } else {
                        groupId = -1;
                    }

                    module.setGroupID(groupId);

                    module.setName(moduleCurrent.getString("name"));
                    module.setHintPrice(moduleCurrent.getInt("hintPrice"));
                    module.setSkipPrice(moduleCurrent.getInt("skipPrice"));
                    module.setAlignment(moduleCurrent.getInt("alignment"));
                    module.setAllowShortcut(moduleCurrent.getBoolean("allowShortcut"));

                    JSONArray dlessons = new JSONArray(moduleCurrent.get("lessons").toString());

                    int lessonsLength = dlessons.length();

                    for (int j = 0; j < lessonsLength; j++) {

                        JSONObject lessonCurrent = new JSONObject(dlessons.getJSONObject(j).toString());

                        Lesson lesson = new Lesson();
                        lesson.setId(lessonCurrent.getInt("id"));
                        lesson.setName(lessonCurrent.getString("name"));
                        lesson.setType(lessonCurrent.getString("type"));
                        lesson.setVideo(lessonCurrent.getString("videoID"));

                        // A missing or non-numeric mode falls back to 3.
                        int mode = lessonCurrent.optInt("mode", 3);
                        lesson.setLessonMode(mode);

                        // Any lesson whose mode is neither NONE nor VIDEO turns on the glossary
                        // flag for the whole course; nothing here turns it off again.
                        if (mode != LessonMode.NONE.getNumericType() &&
                                mode != LessonMode.VIDEO.getNumericType()) {
                            course.setIsGlossaryEnabled(true);
                        }

                        JSONArray quizzesArray = new JSONArray(lessonCurrent.getString("quizzes"));
                        for (int k = 0; k < quizzesArray.length(); k++) {
                            JSONObject quizCurrent = new JSONObject(quizzesArray.getJSONObject(k).toString());
                            Quiz quiz = new Quiz();

                            quiz.setId(quizCurrent.getInt("id"));

                            quiz.setLinkedVideoId(quizCurrent.getString("linkedVideoID"));

                            quiz.setType(quizCurrent.getString("type"));
                            quiz.setHint(quizCurrent.getString("hint"));

                            // Start and end are passed to VideoD as unparsed strings.
                            quiz.setVideo(new VideoD(quizCurrent.getString("videoStart"), quizCurrent.getString("videoEnd")));

                            quiz.setTextContent(quizCurrent.getString("textContent"));

                            QuizDate quizDate = new QuizDate();
                            quizDate.setQuestion(quizCurrent.getString("question"));

                            // getString returns "null" for a JSON null, so both null and 0 get the
                            // default of 20. For example, "time": 45 gives 45 and "time": 0 gives
                            // 20.
                            if (!quizCurrent.getString("time").equals("null") && !quizCurrent.getString("time").equals("0")) {
                                quizDate.setTime(quizCurrent.getInt("time"));
                            } else {
                                quizDate.setTime(20); // DEFAULT TIME
                            }

                            JSONArray loop_answers = new JSONArray(quizCurrent.getString("answers"));

                            for (int y = 0; y < loop_answers.length(); y++) {

                                JSONObject answerJsonObject = new JSONObject(loop_answers.getJSONObject(y).toString());

                                // properties is kept as a raw string alongside each answer's text
                                // and correctness flag.
                                Answer ans = new Answer(answerJsonObject.getString("text"),
                                        answerJsonObject.getBoolean("isCorrect"), answerJsonObject.getString("properties"));

                                quizDate.addAnswer(ans);

                            }

                            quiz.setDate(quizDate);

                            lesson.addQuiz(quiz);

                        }

                        module.addLesson(lesson);
                    }

                    course.addModule(module);
                }

            }

        } catch (JSONException e) {

            try {
                // The IParserError callback is empty, so nothing beyond ErrorParseListener's
                // construction runs here, and the partial course is still returned below.
                new IParser.ErrorParseListener(jsonObject, new IParserError() {
                    @Override
                    public void onParseError(JSONObject jsonObject) throws JSONException {

                    }
                });
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }
        return course;
    }
}
