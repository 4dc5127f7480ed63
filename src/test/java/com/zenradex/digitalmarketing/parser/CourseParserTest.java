/*
 * Parses course fixtures loaded by TestData.json and walks the Course, Module, Lesson and Quiz
 * tree the parser builds. It checks course fields, module prices and group ids, each quiz's video
 * range and answers, and the glossary. The second test reads a grouped fixture, then edits
 * course.json in memory to a single video-mode lesson with an empty glossary and unusual time
 * values, to check the parser's defaults. An empty reply parses to null.
 */
package com.zenradex.digitalmarketing.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenradex.digitalmarketing.TestData;
import com.zenradex.digitalmarketing.models.Course;
import com.zenradex.digitalmarketing.models.Lesson;
import com.zenradex.digitalmarketing.models.Module;
import com.zenradex.digitalmarketing.models.Quiz;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** GetCourse's reply as parser/CourseParser turns it into the course the screens read. */
@RunWith(RobolectricTestRunner.class)
public class CourseParserTest {

    @Test
    public void courseWithEveryQuizTypeAndGlossary() throws Exception {
        Course course = new CourseParser().parse(TestData.json("course.json"));

        assertEquals("Digital Marketing", course.getName());
        assertEquals(3, course.getVersion());
        assertNull(course.getGroups());
        assertEquals(2, course.getAllModules().size());
        Module first = course.getModule(0);
        // course.json has no groups, so its modules get the group id -1.
        assertEquals(-1, first.getGroupID());
        assertEquals(5, first.getHintPrice());
        assertEquals(10, first.getSkipPrice());
        assertTrue(course.getModule(1).isAllowShortcut());

        Set<String> types = new HashSet<>();
        for (Module module : course.getAllModules())
            for (Lesson lesson : module.getAllLessons())
                for (Quiz quiz : lesson.getAllQuizzes())
                    types.add(quiz.getType());
        // The set removes duplicates, so 9 means the fixture's quizzes use nine distinct type
        // strings.
        assertEquals(9, types.size());

        Lesson videoLesson = first.getLesson(0);
        assertEquals(4, videoLesson.getLessonMode());
        Quiz quiz = videoLesson.getQuiz(0);
        assertEquals("5", quiz.getVideo().getStart());
        assertEquals("35", quiz.getVideo().getEnd());
        assertEquals(3, quiz.getDate().getAllAnswers().size());
        assertTrue(quiz.getDate().getAnswer(0).getCorrect());
        // A lesson without a mode is a video lesson (3).
        assertEquals(3, first.getLesson(3).getLessonMode());
        // The start is compared with the four-character string "null", not with a Java null.
        assertEquals("null", first.getLesson(3).getQuiz(0).getVideo().getStart());
        assertEquals("a", first.getLesson(1).getQuiz(0).getDate().getAnswer(0).getPrefix());

        // Text lessons turn the glossary on.
        assertTrue(course.isGlossaryEnabled());
        assertEquals(2, course.getGlossary().size());
        assertEquals("keyword", course.getGlossary().get(0).getTerms().get(0).getTerm());
    }

    @Test
    public void groupsAndDefaults() throws Exception {
        Course course = new CourseParser().parse(TestData.json("course_groups.json"));
        assertEquals(2, course.getGroups().size());
        assertEquals("#2E7D32", course.getGroups().get(0).getColor());
        assertEquals(2, course.getModule(1).getGroupID());

        // A fresh copy of the base fixture is edited in place: the glossary is emptied, the first
        // lesson is forced to mode 3, and its first two quizzes get a JSON null time and a time of
        // 0.
        JSONObject json = TestData.json("course.json");
        JSONObject module = json.getJSONObject("course").getJSONArray("modules").getJSONObject(0);
        json.getJSONObject("course").put("glossary", new org.json.JSONArray());
        JSONObject lesson = module.getJSONArray("lessons").getJSONObject(0);
        lesson.put("mode", 3);
        lesson.getJSONArray("quizzes").getJSONObject(0).put("time", JSONObject.NULL);
        lesson.getJSONArray("quizzes").getJSONObject(1).put("time", 0);
        // The new array holds the same module object, so the lesson removals below still change
        // what the parser reads.
        json.getJSONObject("course").put("modules", new org.json.JSONArray().put(module));
        // Removing from the last index down to 1 avoids skipping entries as indexes shift, and
        // leaves only lesson 0.
        for (int i = module.getJSONArray("lessons").length() - 1; i > 0; i--)
            module.getJSONArray("lessons").remove(i);

        Course videoOnly = new CourseParser().parse(json);
        // With only video lessons the glossary is off and getGlossary is null, even though an
        // empty array was supplied.
        assertFalse(videoOnly.isGlossaryEnabled());
        assertNull(videoOnly.getGlossary());
        // Both a null time and a time of 0 come back as 20.
        assertEquals(20, videoOnly.getModule(0).getLesson(0).getQuiz(0).getDate().getTime());
        assertEquals(20, videoOnly.getModule(0).getLesson(0).getQuiz(1).getDate().getTime());
        // No update: the client keeps its cached course.
        assertNull(new CourseParser().parse(new JSONObject()));
    }
}
